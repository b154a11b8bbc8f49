/*
 * Describes one wrong-question record; within this package the simple name Error refers to this
 * class rather than java.lang.Error.
 */
package com.sn.account.bean;

/**
 * 错题实体类
 */
public class Error {
	private String user;// 用户id
	private String sub;// 科目id
	private String questionid;// 题目id和状态
	private String classid;//上传远程服务器需要用到的数据
	private int state;// 标记状态 (1:删除 0:加入)

	public Error() {

	}

	/**
	 * Sets every field except classid, which stays null until setClassid is called.
	 */
	public Error(String user, String sub, String questionid, int state) {
		this.user = user;
		this.sub = sub;
		this.questionid = questionid;
		this.state = state;
	}

	/**
	 * Leaves state at its default 0, which the field comment maps to the add state.
	 */
	public Error(String user, String sub, String questionid) {
		this.user = user;
		this.sub = sub;
		this.questionid = questionid;
	}

	/**
	 * Sets only questionid and state; user, sub and classid stay null.
	 */
	public Error(String questionid, int state) {
		this.questionid = questionid;
		this.state = state;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getSub() {
		return sub;
	}

	public void setSub(String sub) {
		this.sub = sub;
	}

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	
}
