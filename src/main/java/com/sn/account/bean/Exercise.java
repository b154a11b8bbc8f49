/*
 * Mutable question record holding text, an option list, the right answer, analysis, test point,
 * section id and question type. It is filled either all at once through the long constructor or
 * field by field through setters after the empty one.
 */
package com.sn.account.bean;

import java.util.ArrayList;

/**
 * 一道练习题
 */
public class Exercise {
	private String questionid;
	private String question;
	private ArrayList<String> als;// 选项A~E
	private String rightAnswer;
	private String analysis;// 解析
	private String point;// 考核考点
	private String partid;// 所属节zsdguid
	private int state;// 题型txid

	public Exercise() {
	}

	public Exercise(String user, String questionid, String question,
			ArrayList<String> als, String rightAnswer, String analysis,
			String point, String partid, int state) {
		this.questionid = questionid;
		this.question = question;
		// The caller's list is stored as is, not copied, and getAls returns that same list, so
		// changes made on either side show in both.
		this.als = als;
		this.rightAnswer = rightAnswer;
		this.analysis = analysis;
		this.point = point;
		this.partid = partid;
		this.state = state;
	}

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

	public ArrayList<String> getAls() {
		return als;
	}

	public void setAls(ArrayList<String> als) {
		this.als = als;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getPartid() {
		return partid;
	}

	public void setPartid(String partid) {
		this.partid = partid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
