/*
 * Stand-in for the Baidu map SDK's route plan (com.baidu.mapapi.search.MKRoutePlan): one route.
 */
package com.baidu.mapapi.search;

public class MKRoutePlan {

	private final MKRoute route;

	MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	public MKRoute getRoute(int index) {
		return index == 0 ? route : null;
	}
}
