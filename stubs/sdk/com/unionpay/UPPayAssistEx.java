// Stand-in for the UnionPay SDK's UPPayAssistEx: does nothing.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
	/**
	 * Empty here, unlike UnionPay, which opens its payment screen.
	 */
	public static void startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
	}
}
