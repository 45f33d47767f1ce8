/*
 * Loads venues of a given type near the device, 15 at a time, and merges each page with the venues
 * already held before handing them to the listener. The city code is taken once from
 * MainApplication in the constructor, while latitude and longitude are read fresh in every task
 * run. getMore pages onward from the caller's current list. update and getType restart at offset
 * 0, and getType also switches the type. Each call starts a new DownloadTask that reads the shared
 * paging fields.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.entity.Venue;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

public class RecommendRoomListGet {
	
	private String cityCode;

	private Integer first = 0;
	
	private final Integer max = 15;   //最多获取数据

	private Venue[] oldVenues;
	
	private Context context;
	
	private OnAsyncTaskUpdateListener listener;
	
	private Integer type;
	
	private String message;
	
	public RecommendRoomListGet(Context context, Integer type){
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "/api/tqh/v2/place/list");
		}
		this.context = context;
		cityCode = MainApplication.getInstance().cityCode;
		this.type = type;
		new DownloadTask().execute();
	}
	
	public void getMore(Venue[] venues){
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "/api/tqh/v2/place/list");
		}
		oldVenues = venues;
		// The offset equals the count already shown, so with 30 venues loaded the next request
		// starts at 30; a null array restarts at 0.
		this.first = venues == null ? 0 : venues.length;
		
		new DownloadTask().execute();
	}
	
	public void update(){
		oldVenues = null;
		first = 0;
		new DownloadTask().execute();
	}
	
	public void getType(Integer type){
		this.type = type;
		// Changing type clears the old list so venues of the previous type are not merged with the
		// new ones.
		oldVenues = null;
		first = 0;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "/api/tqh/v2/place/list");
		}
		new DownloadTask().execute();
	}
	
	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}
	
	class DownloadTask extends AsyncTaskEx<Void, Void, Venue[]> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Venue[] doInBackground(Void... params) {
			Venue[] object = null;
			message = null;
			// Location is read here rather than in the constructor, so each page uses the latest
			// position stored in MainApplication.
			String lat = MainApplication.getInstance().lat;
			String lng = MainApplication.getInstance().lng;
			try {
				object = AndroidServerFactory.getServer().getRecommendRoomList(lat, lng, cityCode, type, first, max);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				if (e instanceof HttpServerErrorException) {
					message= ((HttpServerErrorException) e).getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				} else {
					String msg = e.getMessage();
					if (msg != null)
						Log.e("asynctask", msg);
				}
			}

			return object;
		}

		@Override
		protected void onPostExecute(Venue[] result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if (listener != null) {
				listener.getData(merge(oldVenues, result), message);
			}
		}
		
		/**
		 * Concatenates old then new into a fresh array. If the request produced nothing, the old
		 * array (possibly null) is passed on as it is.
		 */
		private Object merge(Venue[] oldObject, Venue[] newObject){
			if(newObject != null){
				List<Venue> objects = new ArrayList<Venue>();
				if(oldObject != null){
					for(Venue oldInfo : oldObject){
						objects.add(oldInfo);
					}
				}
				for(Venue birthdayInfo : newObject){
					objects.add(birthdayInfo);
				}
				Venue[] venues = new Venue[objects.size()];
				objects.toArray(venues);
				return venues;
			} else {
				return oldObject;
			}
		}
	}
	
}
