/*
 * Holds one downloaded exam-paper record for a class: ids, name, score and the answer and grading
 * strings, all as Strings set through plain setters.
 */
package com.sn.account.bean;

/**
 * 下载的考卷记录实体对象 下载记录的时候用到
 * 
 */
public class MKJLBean {
	private String classid;// 班级标示符
	private String sjid;// 试卷标示符
	private String sjname;// 试卷名称
	/**
	 * Score is a String, so comparing or summing scores needs parsing outside this class.
	 */
	private String cj;// 本套试卷用户的分数
	private String das;// 本套试卷的正确答案，散列的
	private String bjs;// 本套试卷用户的所有答案，散列的
	private String jjtime;// 答卷结束时间
	private String pfstr;// 评分标准
	
	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getSjid() {
		return sjid;
	}

	public void setSjid(String sjid) {
		this.sjid = sjid;
	}

	public String getSjname() {
		return sjname;
	}

	public void setSjname(String sjname) {
		this.sjname = sjname;
	}

	public String getCj() {
		return cj;
	}

	public void setCj(String cj) {
		this.cj = cj;
	}

	public String getDas() {
		return das;
	}

	/**
	 * The parameter name differs from the field, but the value is assigned to das unchanged.
	 */
	public void setDas(String daAl) {
		this.das = daAl;
	}

	public String getBjs() {
		return bjs;
	}

	/**
	 * Likewise assigns its argument straight to bjs.
	 */
	public void setBjs(String answerAl) {
		this.bjs = answerAl;
	}

	public String getJjtime() {
		return jjtime;
	}

	public void setJjtime(String jjtime) {
		this.jjtime = jjtime;
	}

	public String getPfstr() {
		return pfstr;
	}

	public void setPfstr(String pfstr) {
		this.pfstr = pfstr;
	}

	
}
