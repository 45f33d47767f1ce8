/*
 * Stand-in for the Baidu map SDK's route (com.baidu.mapapi.search.MKRoute): a straight
 * route from the start point to the end point.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {

	private final GeoPoint start;
	private final GeoPoint end;

	MKRoute(GeoPoint start, GeoPoint end) {
		this.start = start;
		this.end = end;
	}
}
