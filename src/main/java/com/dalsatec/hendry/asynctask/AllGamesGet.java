/*
 * Loads game listings page by page, filtered by city, status and category, and keeps earlier pages
 * so each new page is appended. The constructor, refresh, getMore and getByFilter each set the
 * paging start and the kept array, then start a new background task. That task requests records
 * from index first with page size max. On completion it merges the kept games with the new ones
 * and hands the combined array to the listener. refresh and getByFilter restart from zero and drop
 * the kept games, getMore continues after the games it is given, and getByFilter also replaces the
 * stored filters.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Games;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

/**
 *
 * <比赛>
 *  Get
 *
 *
 */
public class AllGamesGet {

	private OnAsyncTaskUpdateListener listener;

	/** 显示的记录的开始下标 */
    private Integer first = 0;

    /** 每页的记录数 */
    private Integer max = -1;

	private String message;

	private Context context;

	private Games[] gamesOld;

	private String status;

	private String city;

	private String category;

	public AllGamesGet(Context context, String city, String status, String category) {
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "/api/v2dot4/matchs/allMatchs");
		}
		this.context = context;
		this.city = city;
		this.status = status;
		this.category = category;
		new DownloadTask().execute();
	}

	/**
	 * 下拉刷新
	 */
	public void refresh() {
		first = 0;
		gamesOld = null;
		new DownloadTask().execute();
	}

	/**
	 * 加载更多
	 */
	public void getMore(Games[] gamesOld, String city, String status, String category) {
		this.gamesOld = gamesOld;
		// The next page starts right after the games already shown; for example, 20 kept games
		// give first = 20, and null restarts at 0.
		first = gamesOld == null ? 0 : gamesOld.length;
		new DownloadTask().execute();
	}

	/**
	 * 根据筛选的条件对赛事进行过滤
	 * @param city
	 * @param status
	 * @param category
	 */
	public void getByFilter(String city,String status,String category) {
		first = 0;
		gamesOld = null;
		this.city = city;
		this.status = status;
		this.category = category;
		new DownloadTask().execute();
	}

	/**
	 * Concatenates the old games and then the new ones; for example, 20 old and 10 new give a
	 * 30-element array. When the new page is null, as after a failed request, the old array is
	 * returned unchanged (possibly null), so a failure does not clear what was shown.
	 */
	private Object merge(Games[] gamesOld, Games[] gamesNew) {
		Games[] results;
		if (gamesNew != null) {
			List<Games> gamess = new ArrayList<Games>();
			if (gamesOld != null) {
				for (Games games : gamesOld) {
					gamess.add(games);
				}
			}
			for (Games games : gamesNew) {

				gamess.add(games);

			}
			results = new Games[gamess.size()];
			gamess.toArray(results);
		} else {
			results = gamesOld;
		}

		return results;
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Games[]> {

		public DownloadTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Games[] doInBackground(Void... params) {
			Games[] object = null;
			// Cleared on each run so an error message from an earlier request is not reported
			// again.
			message = null;
			try {
				object = AndroidServerFactory.getServer().getAllGames(city, first, max, status, category);

			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				if (e instanceof HttpServerErrorException) {
					message = ((HttpServerErrorException) e).getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				} else {
					String error = e.getMessage();
					if (error != null) {
						Log.e("asynctask", error);
					}
				}
			}
			return object;
		}

		@Override
		protected void onPostExecute(Games[] result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if (listener != null) {
				// Merging happens here, not in the background step, using gamesOld as it stands
				// when the request finishes.
				listener.getData(merge(gamesOld, result), message);
			}
		}

	}




}
