/*
 * Carries a whole study plan: end date, order and order name as Strings plus the day list and item
 * list; every field starts with a non-null default, an empty string or empty list.
 */
package com.sn.account.bean;

import java.util.ArrayList;

/**
 * 用来携带方案的所有数据
 */
public class NewPlanUserSetBean {
	/**
	 * The end date is kept as text, so date parsing and comparison happen outside this bean.
	 */
	private String enddate = "";// 结束日期
	private String studyorder = "";// 学习顺序
	private String ordername = "";// 顺序名
	private ArrayList<NewPlanSetDayBean> alnpsdb = new ArrayList<NewPlanSetDayBean>();// 天集合
	/**
	 * Stored separately from alnpsdb; nothing here links an item to a day.
	 */
	private ArrayList<NewPlanOneDayItemBean> alnpodib = new ArrayList<NewPlanOneDayItemBean>();// 显示数据条目集合

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getStudyorder() {
		return studyorder;
	}

	public void setStudyorder(String studyorder) {
		this.studyorder = studyorder;
	}

	public String getOrdername() {
		return ordername;
	}

	public void setOrdername(String ordername) {
		this.ordername = ordername;
	}

	public ArrayList<NewPlanSetDayBean> getAlnpsdb() {
		return alnpsdb;
	}

	public void setAlnpsdb(ArrayList<NewPlanSetDayBean> alnpsdb) {
		this.alnpsdb = alnpsdb;
	}

	public ArrayList<NewPlanOneDayItemBean> getAlnpodib() {
		return alnpodib;
	}

	public void setAlnpodib(ArrayList<NewPlanOneDayItemBean> alnpodib) {
		this.alnpodib = alnpodib;
	}

}
