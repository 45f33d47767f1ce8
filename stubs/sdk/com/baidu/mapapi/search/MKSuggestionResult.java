/*
 * Stand-in for the Baidu map SDK's suggestion search result (com.baidu.mapapi.search.MKSuggestionResult).
 * The stand-in search never produces one; it only appears in MKSearchListener.
 */
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
