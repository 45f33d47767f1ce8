/*
 * Builds a request signature: joins method, date and path with newlines, computes an HMAC-SHA1
 * keyed with the UTF-8 bytes of secureKey, and returns the result as 40 lowercase hex characters.
 */
package com.dalsatec.util.messagedigestutil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名: HmacSHA1(secureKey, method + "\n" + date + "\n" + path), 输出小写十六进制
 */
public class MessageDigestUtil {

	private static final String ALGORITHM = "HmacSHA1";

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String calculateSignature(String httpMethod, String date, String path, String secureKey) {
		// A null date becomes an empty line, so both newlines are always present.
		String data = httpMethod + "\n" + (date == null ? "" : date) + "\n" + path;
		try {
			Mac mac = Mac.getInstance(ALGORITHM);
			mac.init(new SecretKeySpec((secureKey == null ? "" : secureKey).getBytes("UTF-8"), ALGORITHM));
			byte[] digest = mac.doFinal(data.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// High nibble first; & 0xf drops the sign bits of the promoted byte, so byte -89
				// (0xa7) gives 'a' then '7'.
				out[i * 2] = HEX[digest[i] >>> 4 & 0xf];
				out[i * 2 + 1] = HEX[digest[i] & 0xf];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (InvalidKeyException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
