/*
 * Input checks that match the whole string, so a valid prefix alone never passes; null input
 * throws. A user name needs 4–20 letters, digits or '_'. A password needs 6–15 letters or digits.
 * A mobile number is '1' plus 10 digits. A number needs digits on both sides of an optional point,
 * so "3." and ".5" fail.
 */
package com.sn.account.utils;

import java.util.regex.Pattern;

public class RegularUtil {
	/** true 表示不含emoji */
	public static boolean checkEmoji(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Any surrogate (part of a character outside the basic plane) or any symbol in
			// 0x2600–0x27BF counts as emoji; empty input passes.
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isUser(String s) {
		return s.matches("[A-Za-z0-9_]{4,20}");
	}

	public static boolean isPwd(String s) {
		return s.matches("[A-Za-z0-9]{6,15}");
	}

	public static boolean isUsername(String s) {
		return s.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]{1,60}");
	}

	public static boolean isEmail(String s) {
		return s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");
	}

	public static boolean isMobileNO(String s) {
		return s.matches("1\\d{10}");
	}

	/** 空串合法，不能含有 < > ' " \ */
	public static boolean isMsg(String s) {
		return !Pattern.compile("[<>'\"\\\\]").matcher(s).find();
	}

	public static boolean isNum(String s) {
		return s.matches("\\d+(\\.\\d+)?");
	}
}
