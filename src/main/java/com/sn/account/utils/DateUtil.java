/*
 * Compares two date strings parsed with the same pattern and reduces the result to -1, 0 or 1. Any
 * parse failure, including a bad pattern or null, counts as equal.
 */
package com.sn.account.utils;

import java.text.SimpleDateFormat;

public class DateUtil {
	/** d1晚于d2返回1，早于返回-1，相同或无法解析返回0 */
	public static int compare_date(String d1, String d2, String pattern) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(pattern);
			return Integer.signum(f.parse(d1).compareTo(f.parse(d2)));
		} catch (Exception e) {
			return 0;
		}
	}
}
