// Stand-in for the QQ sign-in SDK's Tencent: no network; login answers the account a test set, else cancel.
package com.tencent.tauth;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
	private static final Map<String, Tencent> instances = new HashMap<String, Tencent>();
	private static String testOpenId, testToken, testExpires;
	private String openId, token;

	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent t = instances.get(appId);
		if (t == null) {
			t = new Tencent();
			instances.put(appId, t);
		}
		return t;
	}

	public static void setTestAccount(String openId, String token, String expires) {
		testOpenId = openId;
		testToken = token;
		testExpires = expires;
	}

	/**
	 * Always false and never calls the listener, unlike the QQ SDK, which passes the login result
	 * on.
	 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public static void handleResultData(Intent data, IUiListener listener) {
	}

	public boolean isSessionValid() {
		return openId != null && token != null;
	}

	/**
	 * Answers at once from the test account and shows no QQ screen.
	 */
	public void login(Activity activity, String scope, IUiListener listener) {
		if (testOpenId == null) {
			listener.onCancel();
			return;
		}
		JSONObject o = new JSONObject();
		try {
			o.put("openid", testOpenId).put("access_token", testToken).put("expires_in", testExpires);
		} catch (JSONException e) {
		}
		setAccessToken(testToken, testExpires);
		setOpenId(testOpenId);
		listener.onComplete(o);
	}

	public void setAccessToken(String token, String expiresIn) {
		this.token = token;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void logout(Context context) {
		openId = null;
		token = null;
	}
}
