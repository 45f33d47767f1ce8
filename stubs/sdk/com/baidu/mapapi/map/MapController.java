/*
 * Stand-in for the Baidu map SDK's map controller (com.baidu.mapapi.map.MapController):
 * the placeholder map accepts the calls and does not move.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	MapController() {
	}

	public void enableClick(boolean enable) {
	}

	public void setZoom(int zoom) {
	}

	public void animateTo(GeoPoint point) {
	}
}
