/*
 * Reports connectivity as 0 when no active network is connected, 4 on Wi-Fi, and 2 for any other
 * connected type.
 */
package com.sn.account.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MyInternetUtil {
	/** 0 无网络，2 移动网络，4 wifi */
	public static int getNetWorkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 4 : 2;
	}
}
