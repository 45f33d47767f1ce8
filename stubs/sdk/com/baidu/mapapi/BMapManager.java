/*
 * Stand-in for the Baidu map SDK's engine (com.baidu.mapapi.BMapManager): init accepts any key; it keeps
 * the app's context, from which the search stand-in reads the cities the app ships.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private final Context context;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public Context getContext() {
		return context;
	}
}
