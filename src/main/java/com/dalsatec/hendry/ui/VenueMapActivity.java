/*
 * Shows one venue on a Baidu map and plans a driving route to it from the user's stored position.
 * onCreate runs initView, which binds the views and reads the venue from the intent, and then
 * initLocation. initLocation centers the map on the user, adds the location overlay and starts the
 * search engine. It then posts a task that adds the venue marker, starts the route search and pans
 * to the venue. When the route result arrives, MySearchListener draws the route and attaches the
 * marker overlay. Tapping the marker opens a popup bubble at the venue, and tapping the map hides
 * it again.
 */
package com.dalsatec.hendry.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.entity.Venue;
import com.dalsatec.hendry.utils.StartMode;
import com.dalsatec.hendry.utils.startIntent;
import com.umeng.analytics.MobclickAgent;

public class VenueMapActivity extends Activity implements View.OnClickListener {

	private MapView mMapView;
	/**
	 * Holds the single venue marker; it is added to the map's overlay list only in
	 * onGetDrivingRouteResult, after the route overlay.
	 */
	private MyItemizedOverlay myItemizedOverlay;
	private MyLocationOverlay mLocationOverlay = null;
	private MKSearch mSearch = null;
	/**
	 * The user's position in integer microdegrees; it is the route's start point and the target of
	 * the lock button.
	 */
	private GeoPoint myGP = null;
	private MapController mMapController = null;
	private MKMapViewListener mMapListener = null;

	private RouteOverlay routeOverlay = null;
	/**
	 * Inflated once in initPopview and kept hidden until a marker tap moves it to the venue.
	 */
	private View popView;

	/**
	 * 参数
	 */
	private Venue venue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			// 异常捕获
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.venuemap_layout);

		// initView must run first because initLocation reads mMapView, mMapController and venue,
		// which initView sets.
		initView();

		initLocation();
		mMapView.refresh();

	}

	private void initView() {
		findViewById(R.id.txtHeadline).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeadline)).setText("地图");
		((Button) findViewById(R.id.btnBack)).setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		findViewById(R.id.btnMapLock).setOnClickListener(this);
		// The launching intent must carry a Venue parcelable under the key "venue"; getExtras()
		// returns null when there are no extras, so this line would then throw.
		venue = getIntent().getExtras().getParcelable("venue");

		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(12);
		mMapView.setBuiltInZoomControls(true);
	}

	private void initLocation() {
		// GeoPoint takes integer microdegrees, so the stored degree string is scaled by 1E6 and
		// truncated; "31.2304" becomes 31230400. A non-numeric string makes parseDouble throw.
		myGP = new GeoPoint((int) (Double.parseDouble(MainApplication
				.getInstance().getLat()) * 1E6),
				(int) (Double.parseDouble(MainApplication.getInstance()
						.getLng()) * 1E6));
		mLocationOverlay = new MyLocationOverlay(mMapView);
		// LocationData, unlike GeoPoint, is filled with plain degrees.
		LocationData locationData = new LocationData();
		locationData.latitude = Double.parseDouble(MainApplication
				.getInstance().lat);
		locationData.longitude = Double.parseDouble(MainApplication
				.getInstance().lng);
		mLocationOverlay.setData(locationData);
		mLocationOverlay.setMarker(null);
		mMapController.animateTo(myGP);
		mMapView.getOverlays().add(mLocationOverlay);

		Drawable marker = getResources().getDrawable(R.drawable.map_marked);
		// Centers the marker horizontally on its point; a 40-pixel-wide image gets bounds from -20
		// to 20.
		marker.setBounds(-marker.getIntrinsicWidth() / 2, 0,
				marker.getIntrinsicWidth() / 2, marker.getIntrinsicHeight());
		myItemizedOverlay = new MyItemizedOverlay(marker, mMapView);

		mSearch = new MKSearch();
		// Binds the search engine to the application's shared map manager; every result comes back
		// asynchronously to MySearchListener.
		mSearch.init(MainApplication.getInstance().mBMapMan,
				new MySearchListener());
		mMapListener = new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {
			}

			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				if (mapPoiInfo != null) {
					String title = mapPoiInfo.strText;
					Toast.makeText(VenueMapActivity.this, title,
							Toast.LENGTH_SHORT).show();
					mMapController.animateTo(mapPoiInfo.geoPt);
				}
			}

			@Override
			public void onGetCurrentMap(Bitmap b) {
			}

			@Override
			public void onMapAnimationFinish() {
			}

			/**
			 * 地图加载完成回调函数
			 */
			@Override
			public void onMapLoadFinish() {
				Toast.makeText(VenueMapActivity.this, "地图加载完成",
						Toast.LENGTH_SHORT).show();
			}
		};
		mMapView.regMapViewListener(MainApplication.getInstance().mBMapMan,
				mMapListener);
		// The popup must exist before the posted task adds the marker, because the marker's tap
		// handler uses popView.
		initPopview();
		// post() defers this work to the UI thread until after the current message, when the map
		// view is attached.
		mMapView.post(new Runnable() {
			@Override
			public void run() {
				OverlayItem overlayItem = new OverlayItem(new GeoPoint(
						(int) (venue.getLatitude() * 1E6),
						(int) (venue.getLongitude() * 1E6)), venue.getName(),
						venue.getName());
				myItemizedOverlay.addItem(overlayItem);
				MKPlanNode startMkPlanNode = new MKPlanNode();
				startMkPlanNode.pt = myGP;
				MKPlanNode endMkPlanNode = new MKPlanNode();
				endMkPlanNode.pt = new GeoPoint(
						(int) (venue.getLatitude() * 1E6),
						(int) (venue.getLongitude() * 1E6));
				mSearch.setDrivingPolicy(1);
				// Both city arguments are null, so only the two points define the route; the
				// result arrives later in onGetDrivingRouteResult.
				mSearch.drivingSearch(null, startMkPlanNode, null, endMkPlanNode);
				mMapController.animateTo(new GeoPoint(
						(int) (venue.getLatitude() * 1E6),
						(int) (venue.getLongitude() * 1E6)));
				mMapView.refresh();
			}
		});
	}

	public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

		public MyItemizedOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		/**
		 * Always shows the venue's name, because the venue is the only item ever added.
		 */
		private void initOverlayComponent() {
			TextView tvname = (TextView) popView.findViewById(R.id.txtName);
			tvname.setText(venue.getName());
		}

		/**
		 * 覆盖物点击事件
		 */
		@Override
		protected boolean onTap(int index) {
			// The tapped index is ignored and the bubble is anchored at coordinates recomputed
			// from venue. Returning true marks the tap as handled.
			GeoPoint pt = new GeoPoint(
					(int) (venue.getLatitude() * 1E6),
					(int) (venue.getLongitude() * 1E6));
			mMapView.getController().animateTo(pt);
			// BOTTOM_CENTER anchors the bubble's bottom edge at pt, so the bubble appears above
			// the marker.
			mMapView
					.updateViewLayout(
							popView,
							new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
									MapView.LayoutParams.WRAP_CONTENT, pt,
									MapView.LayoutParams.BOTTOM_CENTER));
			popView.setVisibility(View.VISIBLE);
			initOverlayComponent();
			return true;

		}

		/**
		 * 地图事件消息
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			// 如果Popview显示 那么点击地图关闭Popview
			if (popView.getVisibility() == View.VISIBLE) {
				// Any tap on the map closes an open bubble before the tap is passed on to the base
				// overlay.
				popView.setVisibility(View.GONE); 
			}
			return super.onTap(pt, mapView);
		}
	}

	public class MySearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// The error code is not checked; only a missing result or a missing point triggers the
			// toast.
			if (res != null && res.geoPt != null) {
				mMapController.animateTo(res.geoPt);
			} else {
				Toast.makeText(VenueMapActivity.this, "获取不到该城市经纬度！",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			// Only a null result is rejected; the error code is ignored, and the first route of
			// the first plan is drawn. The venue marker also becomes visible here, so it appears
			// only once a route has been returned.
			if (res != null) {
				routeOverlay = new RouteOverlay(VenueMapActivity.this, mMapView);
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().add(routeOverlay);
				mMapView.getOverlays().add(myItemizedOverlay);
				mMapView.refresh(); 
			}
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

	private void initPopview() {
		// The bubble is inflated without a parent and added with a null geo point, then hidden
		// until onTap gives it a position.
		popView = super.getLayoutInflater().inflate(R.layout.popview, null);
		// 将View添加到MapView中并设置属性
		mMapView.addView(popView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		// 再将View隐藏
		popView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The on-screen back button and the hardware back key in onKeyDown take the same exit
		// path: finish, then selectStartMode with RIGHT_LEFT_RIGHT.
		case R.id.btnBack:
			finish();
			startIntent.selectStartMode(VenueMapActivity.this,
					StartMode.RIGHT_LEFT_RIGHT);
			break;
		case R.id.btnMapLock:
			// The guard skips panning when the map or the user's point is not yet set.
			if (mMapView != null && myGP != null) {
				mMapController.animateTo(myGP);
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		// The map view is paused before the activity and resumed before it; the analytics calls
		// run only outside production mode.
		mMapView.onPause();
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the map view first and then the search engine that initLocation created.
		mMapView.destroy();
		mSearch.destory();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map's state is stored in the same bundle after the activity's own state.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key is consumed, so the default handling is skipped; every other key goes to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			startIntent.selectStartMode(VenueMapActivity.this,
					StartMode.RIGHT_LEFT_RIGHT);
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

}
