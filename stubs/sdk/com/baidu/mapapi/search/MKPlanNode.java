/*
 * Stand-in for the Baidu map SDK's route end (com.baidu.mapapi.search.MKPlanNode).
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public GeoPoint pt;
}
