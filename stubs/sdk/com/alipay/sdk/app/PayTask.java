// Stand-in for the Alipay SDK's PayTask: answers unpaid (6001) unless a test set another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String status = "6001";

	public PayTask(Activity activity) {
	}

	public static void setTestStatus(String s) {
		status = s;
	}

	/**
	 * Ignores the order and returns a fixed reply, unlike Alipay, which runs a payment.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={" + status + "};memo={stand-in};result={}";
	}
}
