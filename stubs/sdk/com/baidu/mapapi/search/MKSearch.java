/*
 * Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search.MKSearch).
 * Answers come later on the main thread through the listener given to init, computed from
 * the request: a geocode finds nothing (result null, error 100, "not found"); a driving
 * search gives one straight route from the start point to the end point (error 0), or
 * "not found" when either point is missing. After destory() nothing more is answered.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

public class MKSearch {

	private static final int ERROR_RESULT_NOT_FOUND = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;
	private boolean destroyed = false;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	public void setDrivingPolicy(int policy) {
	}

	public void geocode(String address, String city) {
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onGetAddrResult(null, ERROR_RESULT_NOT_FOUND);
			}
		});
	}

	public void drivingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		answer(new Runnable() {
			@Override
			public void run() {
				if (start == null || start.pt == null || end == null || end.pt == null) {
					listener.onGetDrivingRouteResult(null, ERROR_RESULT_NOT_FOUND);
				} else {
					listener.onGetDrivingRouteResult(
							new MKDrivingRouteResult(new MKRoutePlan(new MKRoute(start.pt, end.pt))), 0);
				}
			}
		});
	}

	public void destory() {
		destroyed = true;
	}

	private void answer(final Runnable result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					result.run();
				}
			}
		});
	}
}
