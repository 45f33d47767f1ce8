/*
 * Holds one fixed HTTPS server address as a public static String constant.
 */
package com.dalsatec.hendry.alipay;

/**
 * 支付服务器路径
 * 
 */
public class Constant {
	public static final String server_url = "https://msp.alipay.com/x.htm";
}
