/*
 * Stand-in for the Baidu map SDK's route overlay (com.baidu.mapapi.map.RouteOverlay): accepts the route; the placeholder map does not draw it.
 */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
	}
}
