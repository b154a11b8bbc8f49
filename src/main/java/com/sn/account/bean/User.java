/*
 * Read-only login response with a success flag, account name, nickname, password, phone, mail,
 * guid and failure text. Each sits behind a getter, and nothing in the class assigns them.
 */
package com.sn.account.bean;

/**
 * 登录返回的用户信息
 */
public class User {
	private int isLogin;// 1 登录成功
	private String user;// 用户名
	private String username;// 昵称
	private String pwd;
	private String phone;
	private String mail;
	private String guid;
	private String loginerrortext;// 登录失败提示

	public int getIsLogin() {
		return isLogin;
	}

	public String getUser() {
		return user;
	}

	public String getUsername() {
		return username;
	}

	public String getPwd() {
		return pwd;
	}

	public String getPhone() {
		return phone;
	}

	public String getMail() {
		return mail;
	}

	public String getGuid() {
		return guid;
	}

	public String getLoginerrortext() {
		return loginerrortext;
	}
}
