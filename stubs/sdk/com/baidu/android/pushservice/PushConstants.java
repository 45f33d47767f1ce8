/*
 * Stand-in for the Baidu push SDK's constants (com.baidu.android.pushservice.PushConstants), with the
 * actions and extras of the broadcasts the push service sends to the app's receiver: the bind answer
 * (ACTION_RECEIVE: app id, user id, channel id) and a message (ACTION_MESSAGE: title, content).
 */
package com.baidu.android.pushservice;

public class PushConstants {

	public static final int LOGIN_TYPE_API_KEY = 0;

	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";

	private PushConstants() {
	}
}
