/*
 * Stand-in for the Baidu map SDK's engine listener (com.baidu.mapapi.MKGeneralListener).
 * The stand-in engine never reports network or key errors.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
