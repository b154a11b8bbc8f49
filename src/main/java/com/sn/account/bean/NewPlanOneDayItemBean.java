/*
 * Holds one flat plan item: subject, chapter and section names with ids, a batch number with its
 * type, and two counts, all stored as set.
 */
package com.sn.account.bean;

/**
 * 计划方案中的一个条目(知识点，讲义，批次等，一些无嵌套层级数据)
 * 
 */
public class NewPlanOneDayItemBean {
	private String kmname;//考试科目
	private String kmid;//考试科目ID
	private String zname;//章名
	private String zid;//章ID
	private String jname;//节名
	private String jid;//学习目录ID
	/**
	 * Batch number text; ptype tells how it is to be read.
	 */
	private String pcbh;
	/**
	 * Only 0, 1 and 2 have the meanings given beside the field; other ints pass through unchanged.
	 */
	private int ptype;//存储为批次的时候（ptype等于0可以转换为老版本，1为老版本的试卷批次，2为新版本的试卷批次）
	/**
	 * znum and ynum are independent ints; nothing here keeps znum within ynum.
	 */
	private int znum;//章完成数
	private int ynum;//页总数
	
	public String getKmname() {
		return kmname;
	}
	public void setKmname(String kmname) {
		this.kmname = kmname;
	}
	public String getKmid() {
		return kmid;
	}
	public void setKmid(String kmid) {
		this.kmid = kmid;
	}
	public String getZname() {
		return zname;
	}
	public void setZname(String zname) {
		this.zname = zname;
	}
	public String getZid() {
		return zid;
	}
	public void setZid(String zid) {
		this.zid = zid;
	}
	public String getJname() {
		return jname;
	}
	public void setJname(String jname) {
		this.jname = jname;
	}
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public String getPcbh() {
		return pcbh;
	}
	public void setPcbh(String pcbh) {
		this.pcbh = pcbh;
	}
	public int getPtype() {
		return ptype;
	}
	public void setPtype(int ptype) {
		this.ptype = ptype;
	}
	public int getZnum() {
		return znum;
	}
	public void setZnum(int znum) {
		this.znum = znum;
	}
	public int getYnum() {
		return ynum;
	}
	public void setYnum(int ynum) {
		this.ynum = ynum;
	}
	
	
}
