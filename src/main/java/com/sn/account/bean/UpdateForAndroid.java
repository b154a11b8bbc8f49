/*
 * Read-only update flag and update URL; nothing in the class assigns them.
 */
package com.sn.account.bean;

/**
 * 版本更新信息
 */
public class UpdateForAndroid {
	private int needupdate;// 1 需要更新
	private String updateurl;

	public int getNeedupdate() {
		return needupdate;
	}

	public String getUpdateurl() {
		return updateurl;
	}
}
