/*
 * Stand-in for the Baidu map SDK's "my location" overlay (com.baidu.mapapi.map.MyLocationOverlay).
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
	}

	public void setMarker(Drawable marker) {
	}
}
