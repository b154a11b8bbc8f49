/*
 * Describes one class the user has joined, mixing listing data such as counts, validity, price and
 * type with join data such as jfbj and jftime; every field is plain storage with no checks.
 */
package com.sn.account.bean;

/**
 * 我的课堂子级实体
 * 
 */
public class MyClassListItemBean {
	/**
	 * Text identifier of the class; the matching field in ClassListItemBean is named classguid.
	 */
	private String classid;
	private String classname;
	private String creatime;
	/**
	 * An int flag that defaults to 0 when unset.
	 */
	private int jfbj;
	private int lxnum;
	private int videonum;
	private String yxq;
	private String price;
	/**
	 * Values outside 1 and 2 are stored unchanged.
	 */
	private int type;//1面授，2网授
	private int typedata;//面授课堂必须的参数
	/**
	 * Stored as a String, so the time format is whatever the code filling this bean supplies.
	 */
	private String jftime;//加入时间
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTypedata() {
		return typedata;
	}

	public void setTypedata(int typedata) {
		this.typedata = typedata;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getCreatime() {
		return creatime;
	}

	public void setCreatime(String creatime) {
		this.creatime = creatime;
	}

	public int getJfbj() {
		return jfbj;
	}

	public void setJfbj(int jfbj) {
		this.jfbj = jfbj;
	}

	public int getLxnum() {
		return lxnum;
	}

	public void setLxnum(int lxnum) {
		this.lxnum = lxnum;
	}

	public int getVideonum() {
		return videonum;
	}

	public void setVideonum(int videonum) {
		this.videonum = videonum;
	}

	public String getYxq() {
		return yxq;
	}

	public void setYxq(String yxq) {
		this.yxq = yxq;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	
	
	public String getJftime() {
		return jftime;
	}

	public void setJftime(String jftime) {
		this.jftime = jftime;
	}
}
