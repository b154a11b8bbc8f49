// Stand-in for the LeCloud SDK's CDE helper: the link-shell URL is the URL itself (no local CDE proxy).
package com.lecloud.dispatcher.cde;

import android.content.Context;

public class CDEHelper {
	public static CDEHelper newInstance(Context context) {
		return new CDEHelper();
	}

	public String getLinkShellUrl(String url) {
		return url;
	}
}
