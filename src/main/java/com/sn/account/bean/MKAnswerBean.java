/*
 * Carries one correct-answer record for a mock exam, built whole by the constructor and changeable
 * later through setters.
 */
package com.sn.account.bean;

/**
 * 模考正确答案实体对象 下载记录的时候用到
 * 
 */
public class MKAnswerBean {
	String txid;// 题型ID
	String marks;// 题目ID
	String bd;// 本地标记
	/**
	 * Kept as a String rather than a boolean, so the ready state is whatever text the caller
	 * stores.
	 */
	String fz;// 是否已经准备好分值
	/**
	 * For a question with a root, several sub-answers are packed into this one String.
	 */
	String answer;// 具体正确答案 ，有根题为小题数组
	/**
	 * The constructor requires flag, so pass -1 where it has no meaning.
	 */
	int flag;// 当为-1时，无意义

	public MKAnswerBean(String txid, String marks, String bd, String fz,
			String answer, int flag) {
		this.txid = txid;
		this.marks = marks;
		this.bd = bd;
		this.fz = fz;
		this.answer = answer;
		this.flag = flag;
	}

	public String getTxid() {
		return txid;
	}

	public void setTxid(String txid) {
		this.txid = txid;
	}

	public String getMarks() {
		return marks;
	}

	public void setMarks(String marks) {
		this.marks = marks;
	}

	public String getBd() {
		return bd;
	}

	public void setBd(String bd) {
		this.bd = bd;
	}

	public String getFz() {
		return fz;
	}

	public void setFz(String fz) {
		this.fz = fz;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
