/*
 * Answer record for submission. questionid and answer can be set and read, while parentid, txid
 * and iserror can only be set through this class.
 */
package com.sn.account.bean;

/**
 * 提交的答题记录
 */
public class SubmitExercise {
	private String questionid;
	private String answer;
	private String parentid;
	private int txid;
	private int iserror;

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public void setTxid(int txid) {
		this.txid = txid;
	}

	public void setIserror(int iserror) {
		this.iserror = iserror;
	}
}
