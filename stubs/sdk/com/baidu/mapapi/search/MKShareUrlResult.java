/*
 * Stand-in for the Baidu map SDK's share URL result (com.baidu.mapapi.search.MKShareUrlResult).
 * The stand-in search never produces one; it only appears in MKSearchListener.
 */
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
