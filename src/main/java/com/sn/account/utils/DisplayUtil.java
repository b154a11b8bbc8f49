/*
 * Converts dp to pixels, rounded to the nearest pixel: 65dp at density 1.5 gives 97.5 + 0.5 → 98.
 */
package com.sn.account.utils;

import android.content.Context;

public class DisplayUtil {
	public static int diptopx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
