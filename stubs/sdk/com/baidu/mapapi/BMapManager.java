/*
 * Stand-in for the Baidu map SDK's engine (com.baidu.mapapi.BMapManager): init accepts any key.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}
}
