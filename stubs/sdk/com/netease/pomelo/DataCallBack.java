/*
 * Stand-in for the Pomelo Android client's request callback (com.netease.pomelo.DataCallBack).
 */
package com.netease.pomelo;

import org.json.JSONObject;

public interface DataCallBack {
	void responseData(JSONObject msg);
}
