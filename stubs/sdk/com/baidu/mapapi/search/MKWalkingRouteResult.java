/*
 * Stand-in for the Baidu map SDK's walking route result (com.baidu.mapapi.search.MKWalkingRouteResult).
 * The stand-in search never produces one; it only appears in MKSearchListener.
 */
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
