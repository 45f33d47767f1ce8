/*
 * Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search.MKSearch).
 * Answers come later on the main thread through the listener given to init, computed from
 * the request: a geocode answers the centre point of the named city from the cities the app ships (the
 * city table of its raw resource city_db: name, lat, lng), or "not found" (result null, error 100) for
 * a name it doesn't hold; a driving
 * search gives one straight route from the start point to the end point (error 0), or
 * "not found" when either point is missing. After destory() nothing more is answered.
 */
package com.baidu.mapapi.search;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

	private static final int ERROR_RESULT_NOT_FOUND = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;
	private Context context;
	private boolean destroyed = false;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		this.context = manager == null ? null : manager.getContext();
	}

	public void setDrivingPolicy(int policy) {
	}

	public void geocode(String address, String city) {
		final GeoPoint centre = centre(address);
		answer(new Runnable() {
			@Override
			public void run() {
				if (centre == null) {
					listener.onGetAddrResult(null, ERROR_RESULT_NOT_FOUND);
				} else {
					MKAddrInfo info = new MKAddrInfo();
					info.geoPt = centre;
					listener.onGetAddrResult(info, 0);
				}
			}
		});
	}

	/** The centre of the city of that name in the app's city_db, or null. */
	private GeoPoint centre(String name) {
		int id = context == null || name == null ? 0
				: context.getResources().getIdentifier("city_db", "raw", context.getPackageName());
		if (id == 0) {
			return null;
		}
		File file = new File(context.getCacheDir(), "mksearch_city_db");
		try {
			InputStream in = context.getResources().openRawResource(id);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			return null;
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			Cursor c = db.rawQuery("select lat, lng from city where name = ?", new String[] { name });
			GeoPoint point = c.moveToFirst() ? new GeoPoint((int) Math.round(c.getDouble(0) * 1E6), (int) Math.round(c.getDouble(1) * 1E6)) : null;
			c.close();
			return point;
		} finally {
			db.close();
		}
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
