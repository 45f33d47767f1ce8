/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushManager): records nothing.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	private PushManager() {
	}

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
