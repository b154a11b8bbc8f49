/*
 * Read-only downloaded question with the same content as Exercise. It names the section id
 * parentid and the test point tmDescription, and adds the batch pcbh. Nothing in the class assigns
 * the fields.
 */
package com.sn.account.bean;

import java.util.ArrayList;

/**
 * 下载的题目
 */
public class SimpleExercise {
	private String questionid;
	private String parentid;// 所属节点zsdguid
	private int state;// 题型txid
	private String question;
	private ArrayList<String> als;// 选项
	private String rightAnswer;
	private String analysis;// 解析
	private String tmDescription;// 考核考点
	private String pcbh;// 批次

	public String getQuestionid() {
		return questionid;
	}

	public String getParentid() {
		return parentid;
	}

	public int getState() {
		return state;
	}

	public String getQuestion() {
		return question;
	}

	public ArrayList<String> getAls() {
		return als;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public String getAnalysis() {
		return analysis;
	}

	public String getTmDescription() {
		return tmDescription;
	}

	public String getPcbh() {
		return pcbh;
	}
}
