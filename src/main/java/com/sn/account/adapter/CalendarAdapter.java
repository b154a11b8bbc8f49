/*
 * Feeds a month calendar grid: seven weekday header cells, then day cells padded to whole weeks.
 * first is the weekday index of day 1 and days is the month's length. Each cell position maps to a
 * "day.month.flag" string, where flag 0 marks a real day. mark colors that day for past date,
 * selected date and the state of the matching NewPlanDayStateBean.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.bean.NewPlanDayStateBean;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarAdapter extends BaseAdapter {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private Activity activity;
	protected int year, month;
	private int day, first, days;
	private String selectDate;
	private ArrayList<NewPlanDayStateBean> states;

	public CalendarAdapter(Activity a, Resources res, int year, int month, int day, String selectDate, ArrayList<NewPlanDayStateBean> monthStates) {
		this.activity = a;
		this.year = year;
		this.month = month;
		this.day = day;
		this.selectDate = selectDate;
		this.states = monthStates;
		Calendar c = Calendar.getInstance();
		c.clear();
		// month is 1-based but Calendar months start at 0; clear() drops the current time, so only
		// the fields set here count.
		c.set(year, month - 1, 1);
		first = c.get(Calendar.DAY_OF_WEEK) - 1;
		days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	public int getCount() {
		// Example: first 3 and 31 days give (3 + 31 + 6) / 7 = 5 weeks, so 7 + 35 = 42 cells.
		return 7 + (first + days + 6) / 7 * 7;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getDateByClickItem(int index) {
		// With first 3, index 0 gives d -2 and "0.m.1" (a blank cell), while index 3 gives d 1 and
		// "1.m.0".
		int d = index - first + 1;
		return d >= 1 && d <= days ? d + "." + month + ".0" : "0." + month + ".1";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.gridview_item_sign, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.gridview_item_sign_TextView_Date);
		tv.setTextColor(Color.BLACK);
		tv.setBackgroundColor(0);
		if (position < 7) {
			tv.setText(WEEK[position]);
		} else {
			String[] s = getDateByClickItem(position - 7).split("\\.");
			tv.setText("0".equals(s[2]) ? s[0] : "");
			if ("0".equals(s[2])) {
				mark(tv, Integer.parseInt(s[0]));
			}
		}
		return convertView;
	}

	protected void mark(TextView tv, int d) {
		Calendar now = Calendar.getInstance();
		// Dates are compared as year*10000 + month*100 + day integers. The right side uses the
		// current year and month but the day passed to the constructor.
		if (year * 10000 + month * 100 + d < now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + day) {
			tv.setTextColor(Color.GRAY);
		}
		if ((year + "-" + month + "-" + d).equals(selectDate)) {
			tv.setTextColor(Color.RED);
		}
		int s = state(d);
		tv.setBackgroundColor(s == 1 ? 0x5500ff00 : s == 2 ? 0x55ffa500 : 0);
	}

	protected int state(int d) {
		for (NewPlanDayStateBean b : states) {
			String[] s = b.getThedate().split("-");
			if (Integer.parseInt(s[0]) == year && Integer.parseInt(s[1]) == month && Integer.parseInt(s[2]) == d) {
				return b.getWcstate();
			}
		}
		return -1;
	}
}
