/*
 * Gathers one paper's questions and submission values; a fresh object reports score "0", empty
 * answer strings, zero elapsed time and an empty question list.
 */
package com.sn.account.bean;

import java.util.ArrayList;

/**
 * 以一个试卷为标准的试卷对象，要包含此试卷的所有题目的对象集合，各种试卷参数，供交卷使用
 * 
 */
public class ExaminationPaperBean {
	private ArrayList<TminfoBean> altb = new ArrayList<TminfoBean>();// 每套试卷的所有题目
	private String cj = "0";// 做题完成后的得分
	private String das = "";// 正确答案拼接字符窜
	private String bjs = "";// 我的答案拼接字符窜
	/**
	 * The only field without an initializer, so it is null until setJjtime runs.
	 */
	private String jjtime;// 交卷时间
	/**
	 * Kept as an int; this class does not fix the unit of the elapsed time.
	 */
	private int lasttime = 0;// 继续答题时需要用到的一个必要参数 描述用户本套试卷的已使用时长

	public ArrayList<TminfoBean> getAltb() {
		return altb;
	}

	public void setAltb(ArrayList<TminfoBean> altb) {
		this.altb = altb;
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

	public void setDas(String das) {
		this.das = das;
	}

	public String getBjs() {
		return bjs;
	}

	public void setBjs(String bjs) {
		this.bjs = bjs;
	}

	public String getJjtime() {
		return jjtime;
	}

	public void setJjtime(String jjtime) {
		this.jjtime = jjtime;
	}

	public int getLasttime() {
		return lasttime;
	}

	public void setLasttime(int lasttime) {
		this.lasttime = lasttime;
	}

}
