/*
 * Static helpers for Baidu push. init starts the service using an api key read from the app's
 * manifest meta-data. hasBind reports the bind flag that BaidupushReceiver stores through
 * DbBaiduPush.
 */
package com.dalsatec.hendry.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;

/**
 * 百度消息推送
 */
public class BaidupushUtils {

	/**
	 * 以api key方式启动推送服务，key取自AndroidManifest的meta-data "api_key"
	 */
	public static void init(Context context) {
		// The application context is passed so the push service holds no reference to an Activity.
		PushManager.startWork(context.getApplicationContext(),
				PushConstants.LOGIN_TYPE_API_KEY, getMetaValue(context, "api_key"));
	}

	/**
	 * 是否已经绑定推送（推送服务回调绑定成功后记录在DbBaiduPush）
	 */
	public static boolean hasBind(Context context) {
		// False until a receive broadcast has called setBind at least once.
		return new DbBaiduPush(context).getBind();
	}

	/**
	 * Returns null when the package has no meta-data, the key is absent, or the package lookup
	 * fails.
	 */
	private static String getMetaValue(Context context, String metaKey) {
		String apiKey = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup failure is only logged, so init still runs with a null key.
			e.printStackTrace();
		}
		return apiKey;
	}

}
