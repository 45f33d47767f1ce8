/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushManager): startWork answers the bind
 * as the service would, with a broadcast (PushConstants.ACTION_RECEIVE) to the app's own receiver that
 * carries the ids it makes: an app id from the api key, a user id and a channel id for this device.
 */
package com.baidu.android.pushservice;

import java.util.Random;

import android.content.Context;
import android.content.Intent;

public class PushManager {

	private PushManager() {
	}

	public static void startWork(Context context, int loginType, String apiKey) {
		Random random = new Random();
		Intent bind = new Intent(PushConstants.ACTION_RECEIVE);
		bind.setPackage(context.getPackageName());
		bind.putExtra(PushConstants.EXTRA_APP_ID, String.valueOf(Math.abs(String.valueOf(apiKey).hashCode())));
		bind.putExtra(PushConstants.EXTRA_USER_ID, String.valueOf(Math.abs(random.nextLong())));
		bind.putExtra(PushConstants.EXTRA_CHANNEL_ID, String.valueOf(Math.abs(random.nextLong())));
		context.sendBroadcast(bind);
	}
}
