/*
 * Read-only answer record for one question: the answer text, the collect and error flags, and the
 * class id. Nothing in the class assigns the fields.
 */
package com.sn.account.bean;

/**
 * 服务器上用户的答题记录
 */
public class MyExercise {
	private String questionid;
	private String answer;
	private int iscollect;// 1 已收藏
	private String classid;
	private int iserror;// 1 答错

	public String getQuestionid() {
		return questionid;
	}

	public String getAnswer() {
		return answer;
	}

	public int getIscollect() {
		return iscollect;
	}

	public String getClassid() {
		return classid;
	}

	public int getIserror() {
		return iserror;
	}
}
