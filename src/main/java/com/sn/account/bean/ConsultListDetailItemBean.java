/*
 * Holds one message in a consult thread: its id, text, time, sender kind, student name and rating.
 */
package com.sn.account.bean;

/**
 * 问答详情子级实体
 * 
 */
public class ConsultListDetailItemBean {
	/**
	 * Identifier kept as a String with no format check.
	 */
	private String messageguid;
	private String message;// 具体内容
	private String messagetime;// 具体时间
	/**
	 * Stored as a plain int, so values other than 2 and 3 pass through unchanged.
	 */
	private int messageman;// 3 学员，2 老师
	private String name;// 学员名，老师无此项
	/**
	 * Defaults to 0 when never set, which this class cannot tell apart from a rating of zero.
	 */
	private int raty;// 老师回复的评分

	public int getRaty() {
		return raty;
	}

	public void setRaty(int raty) {
		this.raty = raty;
	}

	public String getMessageguid() {
		return messageguid;
	}

	public void setMessageguid(String messageguid) {
		this.messageguid = messageguid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessagetime() {
		return messagetime;
	}

	public void setMessagetime(String messagetime) {
		this.messagetime = messagetime;
	}

	public int getMessageman() {
		return messageman;
	}

	public void setMessageman(int messageman) {
		this.messageman = messageman;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
