/*
 * Masks contact details for display. Phones of 11 or more characters keep the first 3 and
 * everything from index 7, so "12345678901" becomes "123****8901". Emails keep at most two
 * characters before '@', so "a@b" becomes "a***@b". Null or short input, and emails without '@' or
 * starting with it, are returned as is.
 */
package com.sn.account.utils;

public class MyHiddenUtil {
	/** 手机号中间四位隐藏 */
	public static String getP(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/** 邮箱@前只显示前两位 */
	public static String getPEmail(String mail) {
		int i = mail == null ? -1 : mail.indexOf('@');
		if (i < 1) {
			return mail;
		}
		return mail.substring(0, Math.min(2, i)) + "***" + mail.substring(i);
	}
}
