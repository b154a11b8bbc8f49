/*
 * Encrypts text with an RSA public key given as Base64 X.509 data. The UTF-8 bytes are split into
 * PKCS#1-sized blocks, and the joined ciphertext comes back as standard Base64.
 */
package com.Encryption;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class MyRSA {
	public static String MyEncode(String publicKey, String text) {
		// When the system property sn.rsa.key is set, it replaces the key passed in.
		String key = System.getProperty("sn.rsa.key", publicKey);
		try {
			RSAPublicKey pk = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(key)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, pk);
			byte[] b = (text == null ? "" : text).getBytes("UTF-8");
			// PKCS#1 v1.5 padding takes 11 bytes of each block, so a 2048-bit key gives 256 - 11 =
			// 245 plaintext bytes per block.
			int n = (pk.getModulus().bitLength() + 7) / 8 - 11;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int i = 0;
			// A do-while, so empty or null text still yields one encrypted block.
			do {
				out.write(cipher.doFinal(b, i, Math.min(n, b.length - i)));
				i += n;
			} while (i < b.length);
			return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
		} catch (Exception e) {
			// Bad key data also ends up here, since Base64.decode turns it into an empty array
			// that generatePublic rejects.
			throw new RuntimeException(e);
		}
	}
}
