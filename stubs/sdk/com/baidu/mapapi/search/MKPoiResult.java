/*
 * Stand-in for the Baidu map SDK's place search result (com.baidu.mapapi.search.MKPoiResult).
 * The stand-in search never produces one; it only appears in MKSearchListener.
 */
package com.baidu.mapapi.search;

public class MKPoiResult {
}
