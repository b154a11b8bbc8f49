/*
 * Mutable subject record of name, parent id and subject code, all plain strings that stay null
 * until their setters are called.
 */
package com.sn.account.bean;

/**
 * 会计科目
 */
public class KMBean {
	private String kmname;
	private String parentid;
	private String kmbh;// 科目编号

	public String getKmname() {
		return kmname;
	}

	public void setKmname(String kmname) {
		this.kmname = kmname;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getKmbh() {
		return kmbh;
	}

	public void setKmbh(String kmbh) {
		this.kmbh = kmbh;
	}
}
