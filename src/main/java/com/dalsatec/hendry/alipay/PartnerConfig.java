/*
 * Keeps Alipay merchant settings as public static final Strings: partner and seller ids, a plugin
 * APK file name and two RSA keys.
 */
package com.dalsatec.hendry.alipay;

public class PartnerConfig {
	// 合作伙伴ID
	public static final String PARTNER = "YOUR_PARTNER_ID";
	// 商户收款的支付宝账号（邮箱纪录）
	public static final String SELLER = "seller@shop.example";
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";

	public static final String RSA_PRIVATE = "";
	public static final String RSA_ALIPAY_PUBLIC = "";
}
