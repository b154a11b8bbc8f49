/*
 * Immutable pair of a status code and its returned text, both fixed by the constructor.
 */
package com.sn.account.bean;

public class InternetReturn {
	private int what;// 1 成功 0 失败
	private String returns;// 返回内容或错误提示

	public InternetReturn(int what, String returns) {
		this.what = what;
		this.returns = returns;
	}

	public int getWhat() {
		return what;
	}

	public String getReturns() {
		return returns;
	}
}
