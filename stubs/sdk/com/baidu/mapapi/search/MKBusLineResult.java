/*
 * Stand-in for the Baidu map SDK's bus line search result (com.baidu.mapapi.search.MKBusLineResult).
 * The stand-in search never produces one; it only appears in MKSearchListener.
 */
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
