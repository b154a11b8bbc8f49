/*
 * Builds the year, month and day lists that subclasses use for date pickers; initYearDatas must
 * run before these fields are read.
 */
package com.sn.www.time;

import android.app.Activity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends Activity {
	protected String[] mYears;
	protected Map<String, String[]> mMonthsMap = new HashMap<String, String[]>();
	protected Map<String, String[]> mDaysMap = new HashMap<String, String[]>();
	protected String mCurrentYear;
	protected String mCurrentMonth;
	protected String mCurrentDay;

	protected void initYearDatas() {
		// February always gets 28 days, whatever the year.
		int[] counts = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		String[] months = new String[12];
		for (int m = 0; m < 12; m++) {
			months[m] = String.format("%02d", m + 1);
			String[] days = new String[counts[m]];
			for (int d = 0; d < days.length; d++) {
				days[d] = String.format("%02d", d + 1);
			}
			mDaysMap.put(months[m], days);
		}
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Covers the current year and the next two, all sharing the same twelve two-digit months.
		// Days are keyed by month, so "02" maps to "01".."28".
		mYears = new String[3];
		for (int i = 0; i < 3; i++) {
			mYears[i] = year + i + "";
			mMonthsMap.put(mYears[i], months);
		}
		mCurrentYear = mYears[0];
		mCurrentMonth = months[0];
		mCurrentDay = "01";
	}
}
