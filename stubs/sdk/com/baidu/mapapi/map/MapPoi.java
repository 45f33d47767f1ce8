/*
 * Stand-in for the Baidu map SDK's tapped map place (com.baidu.mapapi.map.MapPoi).
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapPoi {
	public String strText;
	public GeoPoint geoPt;
}
