// Stand-in for the LeCloud SDK's JS bridge: holds nothing.
package com.lecloud.js.webview;

import android.content.Context;

public class JavaJsProxy {
	public JavaJsProxy(Object webView, Context context) {
	}
}
