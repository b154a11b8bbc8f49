/*
 * Read-only plan with start and end date strings and two lists of the same types
 * CalendarAdapter_show takes for planned days and day states.
 */
package com.sn.account.bean;

import java.util.ArrayList;

/**
 * 学习计划
 */
public class NewPlanMainDataBean {
	private String startdate;
	private String enddate;
	private ArrayList<NewPlanSetDayBean> plansets;
	private ArrayList<NewPlanDayStateBean> planstates;

	public String getStartdate() {
		return startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public ArrayList<NewPlanSetDayBean> getPlansets() {
		return plansets;
	}

	public ArrayList<NewPlanDayStateBean> getPlanstates() {
		return planstates;
	}
}
