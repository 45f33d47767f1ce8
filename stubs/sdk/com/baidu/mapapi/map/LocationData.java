/*
 * Stand-in for the Baidu map SDK's location data (com.baidu.mapapi.map.LocationData).
 */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
}
