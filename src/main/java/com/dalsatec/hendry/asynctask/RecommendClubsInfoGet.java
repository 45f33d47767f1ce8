/*
 * Loads recommended clubs for a city, optionally filtered by name, in pages of 15, and accumulates
 * pages so the listener receives the whole list loaded so far. Each public entry point sets the
 * paging state (first, oldClubs, name) and starts a new DownloadTask. doInBackground requests max
 * clubs from offset first, and onPostExecute appends them to oldClubs before calling the listener.
 * getMore continues from what the caller already holds, while update and searchClub start over
 * from offset 0. The shared fields are read when each task runs, not when it is started.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

public class RecommendClubsInfoGet {

	private Integer first = 0;
	
	private final Integer max = 15;   //最多获取数据

	private Club[] oldClubs;
	
	private Context context;
	
	private OnAsyncTaskUpdateListener listener;

	private String message;
	
	private String name;
	private String city;
	/**
	 * 通过byname获取周边俱乐部
	 * @param context
	 * @param city
	 * @param name
	 */
	public RecommendClubsInfoGet(Context context, String city, String name){
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "/api/tqh/v2/club/recommend/index");
		}
		this.context = context;
		this.city = city;
		this.name = name;
		new DownloadTask().execute();
	}
	
	/**
	 * 获取周边俱乐部
	 * @param context
	 * @param city
	 */
	public RecommendClubsInfoGet(Context context, String city){
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "/api/tqh/v2/club/recommend/index");
		}
		this.context = context;
		this.city = city;
		new DownloadTask().execute();
	}
	
	public void getMore(Club[] oldClubs){
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "/api/tqh/v2/club/recommend/index");
		}
		this.oldClubs = oldClubs;
		// The offset is the number of clubs already held: with 15 loaded, first becomes 15 and the
		// next request asks for clubs 15 to 29.
		first = oldClubs == null ? 0 : oldClubs.length;
		new DownloadTask().execute();
	}
	
	public void update(){
		// Dropping oldClubs and resetting first makes the next result replace the list instead of
		// being appended to it.
		oldClubs = null;
		first = 0;
		new DownloadTask().execute();
	}
	
	/**
	 * 按俱乐部名称搜索俱乐部
	 * @param clubName
	 */
	public void searchClub(String clubName){
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "/api/tqh/v2/club/recommend/index");
		}
		oldClubs = null;
		first = 0;
		this.name = clubName;
		new DownloadTask().execute();
	}
	
	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	
	class DownloadTask extends AsyncTaskEx<Void, Void, Club[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Club[] doInBackground(Void... params) {
			Club[] object = null;
			// Cleared on each run so an error text from an earlier request is not reported along
			// with a later, successful one.
			message = null;

			try {
				object = AndroidServerFactory.getServer().getRecommendClubs(city, name, first, max);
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
		protected void onPostExecute(Club[] result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if (listener != null) {
				listener.getData(merge(oldClubs, result), message);
			}
		}
		
		/**
		 * Returns old followed by new in one fresh array, so 15 old and 15 new give 30. If the
		 * request failed (newObject null), the old array is returned unchanged, and after update
		 * or searchClub that is null.
		 */
		private Object merge(Club[] oldObject, Club[] newObject){
			if(newObject != null){
				List<Club> objects = new ArrayList<Club>();
				if(oldObject != null){
					for(Club oldClub : oldObject){
						objects.add(oldClub);
					}
				}
				for(Club club : newObject){
					objects.add(club);
				}
				Club[] clubs = new Club[objects.size()];
				objects.toArray(clubs);
				return clubs;
			} else {
				return oldObject;
			}
		}
	}
	
}
