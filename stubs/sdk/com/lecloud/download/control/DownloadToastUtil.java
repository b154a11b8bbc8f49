// Stand-in for the LeCloud SDK's download toast helper.
package com.lecloud.download.control;

import android.content.Context;
import android.widget.Toast;

public class DownloadToastUtil {
	private static DownloadToastUtil instance;
	private Context context;
	private boolean show = true;

	public static synchronized DownloadToastUtil getInstances(Context context) {
		if (instance == null) {
			instance = new DownloadToastUtil();
		}
		instance.context = context;
		return instance;
	}

	public void allowShowMsg(boolean show) {
		this.show = show;
	}

	public void showToast(String msg) {
		if (show) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
