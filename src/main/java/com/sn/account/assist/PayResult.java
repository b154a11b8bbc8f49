/*
 * Splits the raw result on ";" and keeps the text between the first "{" and the last "}" of the
 * resultStatus part. Null input leaves it null, and missing or misordered braces give "".
 */
package com.sn.account.assist;

/**
 * 解析支付宝返回的 resultStatus={..};memo={..};result={..}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String s : rawResult.split(";")) {
			if (s.startsWith("resultStatus=")) {
				int a = s.indexOf('{'), b = s.lastIndexOf('}');
				resultStatus = a < 0 || b < a ? "" : s.substring(a + 1, b);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
