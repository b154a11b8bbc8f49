/*
 * Wraps RegularUtil.checkEmoji and drops every surrogate char, which removes characters outside
 * the basic plane entirely. Symbols in 0x2600–0x27BF are kept, and null gives an empty string.
 */
package com.sn.account.utils;

import android.content.Context;

public class RemoveEmojiUtils {
	/** true 表示不含emoji */
	public static boolean getState(String s) {
		return RegularUtil.checkEmoji(s);
	}

	/** 去掉基本平面以外的字符 */
	public static String removeNonBmpUnicode(String s, Context context) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; s != null && i < s.length(); i++) {
			if (!Character.isSurrogate(s.charAt(i))) {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}
}
