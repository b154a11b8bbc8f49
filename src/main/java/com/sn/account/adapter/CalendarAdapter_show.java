/*
 * Variant of CalendarAdapter whose mark skips the past-date and selected-date coloring. It sets a
 * background by day state, with state 1, no entry (-1) and any other state each distinct. It also
 * colors the text of days listed in planSets.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.TextView;

import com.sn.account.bean.NewPlanDayStateBean;
import com.sn.account.bean.NewPlanSetDayBean;

import java.util.ArrayList;

public class CalendarAdapter_show extends CalendarAdapter {
	private ArrayList<NewPlanSetDayBean> planSets;

	public CalendarAdapter_show(Activity a, Resources res, int year, int month, int startday, ArrayList<NewPlanSetDayBean> planSets, ArrayList<NewPlanDayStateBean> planStates) {
		super(a, res, year, month, startday, "", planStates);
		this.planSets = planSets;
	}

	@Override
	protected void mark(TextView tv, int d) {
		int s = state(d);
		tv.setBackgroundColor(s == 1 ? 0x5500ff00 : s == -1 ? 0 : 0x330000ff);
		for (NewPlanSetDayBean b : planSets) {
			// parseInt accepts zero-padded parts, so "05" matches month 5.
			if (Integer.parseInt(b.getYears()) == year && Integer.parseInt(b.getMonths()) == month && Integer.parseInt(b.getDays()) == d) {
				tv.setTextColor(0xffff8c00);
			}
		}
	}
}
