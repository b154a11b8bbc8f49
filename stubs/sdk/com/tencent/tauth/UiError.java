// Stand-in for the QQ sign-in SDK's error value.
package com.tencent.tauth;

public class UiError {
}
