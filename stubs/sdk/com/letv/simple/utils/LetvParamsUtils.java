// Stand-in for the LeCloud player demo's LetvParamsUtils: puts the play arguments in a Bundle.
package com.letv.simple.utils;

import android.os.Bundle;

public class LetvParamsUtils {
	public static Bundle setVodParams(String uu, String vu, String checkCode, String userKey, String playName, boolean pano) {
		Bundle b = new Bundle();
		b.putString("uu", uu);
		b.putString("vu", vu);
		b.putString("checkCode", checkCode);
		b.putString("userKey", userKey);
		b.putString("playName", playName);
		b.putBoolean("pano", pano);
		return b;
	}
}
