/*
 * Stand-in for the Vitamio library's log helper (com.yixia.zi.utils.Log): passes on to android.util.Log.
 */
package com.yixia.zi.utils;

public class Log {

	private Log() {
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
