/*
 * Pairs a class id with the list of exam records downloaded for it; the constructor stores the
 * list reference as passed, without copying.
 */
package com.sn.account.bean;

import java.util.ArrayList;

/**
 * 模考记录实体对象 下载记录的时候用到
 * 
 */
public class ExamLogBean {
	String classid;// 班级标示符
	ArrayList<MKJLBean> almk;// 具体正确答案实体集合

	public ExamLogBean(String classid, ArrayList<MKJLBean> al) {
		this.classid = classid;
		this.almk = al;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public ArrayList<MKJLBean> getAlmk() {
		return almk;
	}

	public void setAlmk(ArrayList<MKJLBean> almk) {
		this.almk = almk;
	}

}
