/*
 * Formats the current time in the same pattern that ChangeDate.getString parses.
 */
package com.sn.account.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SysoutTimeUtil {
	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
