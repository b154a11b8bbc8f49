// Stand-in for the LeCloud SDK's logger: writes to android.util.Log.
package com.lecloud.leutils;

import android.util.Log;

public class LeLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void dPrint(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void ePrint(String tag, String msg) {
		Log.e(tag, msg);
	}
}
