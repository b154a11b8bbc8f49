// Stand-in for the WeChat SDK's factory: the handle sends nothing (billing answers unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(PayReq req) {
				// Always false and sends nothing, unlike WeChat, which hands the request on.
				return false;
			}
		};
	}
}
