/*
 * Mutable consult message record with getter and setter pairs; msgman and msgraty are ints that
 * stay 0 until set.
 */
package com.sn.account.bean;

/**
 * 一条咨询消息
 */
public class Consult {
	/**
	 * Has a setter but no getter, so it cannot be read back through this class.
	 */
	private String user;
	private String username;
	private String msgguid;
	private String msg;
	private String msgtime;
	private int msgman;// 3 学员 2 老师
	private int msgraty;// 评分

	public void setUser(String user) {
		this.user = user;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMsgguid() {
		return msgguid;
	}

	public void setMsgguid(String msgguid) {
		this.msgguid = msgguid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsgtime() {
		return msgtime;
	}

	public void setMsgtime(String msgtime) {
		this.msgtime = msgtime;
	}

	public int getMsgman() {
		return msgman;
	}

	public void setMsgman(int msgman) {
		this.msgman = msgman;
	}

	public int getMsgraty() {
		return msgraty;
	}

	public void setMsgraty(int msgraty) {
		this.msgraty = msgraty;
	}
}
