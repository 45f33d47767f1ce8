/*
 * Receives Baidu map search callbacks but acts only on geocoding results. onGetAddrResult turns
 * the result point into decimal latitude and longitude and passes them to the listener set through
 * setListener, if there is one. Every other callback is empty.
 */
package com.dalsatec.hendry.utils;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

/**
 * @描述 : 百度地图搜索回调，只处理地理编码（城市名 → 经纬度）
 */
public class MySearchListener implements MKSearchListener {

	private Context context;
	private OnCityGetCoordinatesListener listener;

	public MySearchListener(Context context) {
		this.context = context;
	}

	public void setListener(OnCityGetCoordinatesListener listener) {
		this.listener = listener;
	}

	/**
	 * 城市经纬度回调；获取不到时 lat、lng 都为 null
	 */
	public interface OnCityGetCoordinatesListener {
		public void toCoordinates(Double lat, Double lng);
	}

	@Override
	public void onGetAddrResult(MKAddrInfo res, int error) {
		// Success is judged only by a non-null result and point; the error code isn't consulted.
		if (res != null && res.geoPt != null) {
			if (listener != null) {
				// The point holds coordinates as integer millionths of a degree, so 39915000 / 1E6
				// gives 39.915.
				listener.toCoordinates(res.geoPt.getLatitudeE6() / 1E6,
						res.geoPt.getLongitudeE6() / 1E6);
			}
		} else {
			// On failure the user sees a toast and the listener is still called, with both values
			// null, so a caller waiting for coordinates always hears back.
			Toast.makeText(context, "获取不到该城市经纬度！", Toast.LENGTH_SHORT).show();
			if (listener != null) {
				listener.toCoordinates(null, null);
			}
		}
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
	}

	@Override
	public void onGetPoiDetailSearchResult(int arg0, int arg1) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
	}
}
