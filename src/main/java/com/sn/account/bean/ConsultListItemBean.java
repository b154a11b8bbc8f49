/*
 * Mutable record for one consult question: its id, text, time and new-reply flag, each with a
 * plain getter and setter. havenewmessage stays 0 until set.
 */
package com.sn.account.bean;

/**
 * 咨询问题
 */
public class ConsultListItemBean {
	private String questionid;
	private String question;
	private String questiontime;
	private int havenewmessage;// 1 有新回复

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getQuestiontime() {
		return questiontime;
	}

	public void setQuestiontime(String questiontime) {
		this.questiontime = questiontime;
	}

	public int getHavenewmessage() {
		return havenewmessage;
	}

	public void setHavenewmessage(int havenewmessage) {
		this.havenewmessage = havenewmessage;
	}
}
