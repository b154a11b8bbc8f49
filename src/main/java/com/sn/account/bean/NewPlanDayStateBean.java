/*
 * Pairs a day string with an int completion state for one day of a study plan.
 */
package com.sn.account.bean;

/**
 * 计划中的第几天是否完成实体
 *
 */
public class NewPlanDayStateBean {
	private String thedate;//当前天
	private int wcstate;//当前天是否完成
	
	public String getThedate() {
		return thedate;
	}
	public void setThedate(String thedate) {
		this.thedate = thedate;
	}
	public int getWcstate() {
		return wcstate;
	}
	public void setWcstate(int wcstate) {
		this.wcstate = wcstate;
	}
	
}
