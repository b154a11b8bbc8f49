// Stand-in for the QQ sign-in SDK's constants.
package com.tencent.connect.common;

public class Constants {
	public static final int REQUEST_API = 10100;
	public static final int REQUEST_LOGIN = 11101;
	public static final String PARAM_ACCESS_TOKEN = "access_token";
	public static final String PARAM_EXPIRES_IN = "expires_in";
	public static final String PARAM_OPEN_ID = "openid";
}
