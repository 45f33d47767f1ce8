/*
 * Stand-in for the Baidu map SDK's geocode result (com.baidu.mapapi.search.MKAddrInfo).
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
	public GeoPoint geoPt;
}
