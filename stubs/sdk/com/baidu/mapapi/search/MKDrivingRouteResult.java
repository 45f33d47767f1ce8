/*
 * Stand-in for the Baidu map SDK's driving route result (com.baidu.mapapi.search.MKDrivingRouteResult): one plan.
 */
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {

	private final MKRoutePlan plan;

	MKDrivingRouteResult(MKRoutePlan plan) {
		this.plan = plan;
	}

	public MKRoutePlan getPlan(int index) {
		return index == 0 ? plan : null;
	}
}
