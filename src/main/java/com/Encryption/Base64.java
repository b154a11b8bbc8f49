/*
 * Decodes MIME Base64 text, returning an empty array whenever decoding throws.
 */
package com.Encryption;

public class Base64 {
	public static byte[] decode(String s) {
		try {
			return java.util.Base64.getMimeDecoder().decode(s);
		} catch (Exception e) {
			return new byte[0];
		}
	}
}
