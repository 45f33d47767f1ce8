/*
 * Holds constants for microblog authorization: provider keys, registration and login result codes,
 * and a request code.
 */
package com.dalsatec.hendry.ui;

/**
 * 微博授权部分功能
 * 
 */

public class WeiBo {

	public final String SINA_WEIBO = "sina";
	public final String TENCENT_WEIBO = "tencent";

	/**
	 * Registration result codes.
	 */
	public final int REGISTER_WEIBO = 1;
	public final int REGISTER_WEIBO_ERROR = 2;

	public static final int REQUEST_AUTH_ACTIVITY_CODE = 1;

	// 登录状态
	public static final int LOGIN_LOAD = 3;
	public static final int LOGIN_ERROR = 4;
	public static final int LOGIN_SUCCESS = 5;

}
