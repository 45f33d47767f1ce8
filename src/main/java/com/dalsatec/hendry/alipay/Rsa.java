package com.dalsatec.hendry.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * @描述 : 订单信息的 RSA 签名
 */
public class Rsa {

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * Signs content (UTF-8) with SHA1WithRSA using a Base64 PKCS#8 private key and returns the
	 * signature in Base64. A key that can't be read (such as a placeholder) gives "" and nothing
	 * is thrown; the order then goes to Alipay with an empty signature, which Alipay refuses.
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey,
					Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
