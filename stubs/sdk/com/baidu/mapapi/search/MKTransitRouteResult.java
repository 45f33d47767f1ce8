/*
 * Stand-in for the Baidu map SDK's transit route result (com.baidu.mapapi.search.MKTransitRouteResult).
 * The stand-in search never produces one; it only appears in MKSearchListener.
 */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
