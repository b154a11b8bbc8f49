/*
 * Year, month and day are kept as strings, which CalendarAdapter_show parses with
 * Integer.parseInt. Zero-padded values such as "05" still match, and non-numeric ones throw.
 * thedaystate can be set but not read.
 */
package com.sn.account.bean;

/**
 * 学习计划中的一天
 */
public class NewPlanSetDayBean {
	private String years;
	private String months;// 两位
	private String days;// 两位
	private int thedaystate;

	public String getYears() {
		return years;
	}

	public void setYears(String years) {
		this.years = years;
	}

	public String getMonths() {
		return months;
	}

	public void setMonths(String months) {
		this.months = months;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public void setThedaystate(int thedaystate) {
		this.thedaystate = thedaystate;
	}
}
