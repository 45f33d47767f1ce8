/*
 * Stand-in for the ShareSDK sign-in and share service (cn.sharesdk.framework.ShareSDK).
 * Platforms are SinaWeibo and TencentWeibo; sign-in and share report back through the
 * app's PlatformActionListener (see Platform). Tests may choose the account sign-in gives
 * (setUser) or make sign-in fail (setSignInRefused).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

public class ShareSDK {

	static String userId;
	static String userName;
	static boolean signInRefused = false;

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		}
		if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo(context);
		}
		return null;
	}

	/** For tests: the account the next sign-ins give; a null id goes back to the one derived from the platform name. */
	public static void setUser(String id, String name) {
		userId = id;
		userName = name;
	}

	/** For tests: true makes sign-in report onError. */
	public static void setSignInRefused(boolean refused) {
		signInRefused = refused;
	}
}
