/*
 * Shifts a "yyyy-MM-dd HH:mm:ss" timestamp by whole days using Calendar, so month and year
 * boundaries roll over and negative days go back. Input that cannot be parsed comes back
 * unchanged.
 */
package com.sn.account.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ChangeDate {
	/** startTime 加 days 天，格式 yyyy-MM-dd HH:mm:ss */
	public static String getString(String startTime, int days) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(startTime));
			c.add(Calendar.DAY_OF_MONTH, days);
			return f.format(c.getTime());
		} catch (Exception e) {
			return startTime;
		}
	}
}
