/*
 * Pages through hot clubs from getGroundHotClub, fifteen per request, and hands the listener all
 * clubs loaded so far. The constructor fetches the first page, getMore continues after the clubs
 * the caller passes in, and reflesh resets to the start. A run shows a loading dialog, fetches
 * with the current first and max, then dismisses the dialog and joins the page onto oldClubs with
 * merge. Since first, oldClubs and message are instance fields read when a run starts or ends,
 * overlapping calls share them.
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

public class GroundHotClubsGet {

	private Context context;

	private Club[] oldClubs;
	Integer first = 0;
	final Integer max = 15;

	public GroundHotClubsGet(Context context) {
		super();
		this.context = context;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path","/api/tqh/v2/club/hotClub/index");
		}
		new DownloadTask().execute();
	}

	/**
	 * 加载更多
	 * 
	 * @param clubs
	 *            旧数据原样返回会merge
	 */
	public void getMore(Club[] clubs) {
		this.oldClubs = clubs;
		// With 30 clubs held, first becomes 30 so the next request starts after them; a null array
		// restarts at 0.
		first = clubs == null ? 0 : clubs.length;

		new DownloadTask().execute();

	}

	/**
	 * 刷新
	 * 
	 */
	public void reflesh() {
		this.first = 0;
		this.oldClubs = null;

		new DownloadTask().execute();
	}

	/**
	 * 返回结合数组
	 * 
	 */
	private Club[] merge(Club[] oldClub, Club[] result) {
		if (result != null ) {
			List<Club> members = new ArrayList<Club>();
			if (oldClub != null) {
				for (Club entry : oldClub) {
					members.add(entry);
				}
			}
			for (Club entry : result) {
				members.add(entry);
			}
			result = new Club[members.size()];
			members.toArray(result);
			return result;
		}
		return oldClub;
	}

	private OnAsyncTaskUpdateListener listener;
	private String message;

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
			// Reset per run so a past server error is not paired with a later result.
			message = null;
			try {
				object = AndroidServerFactory.getServer().getGroundHotClub(first, max);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				if (e instanceof HttpServerErrorException) {
					message = ((HttpServerErrorException) e)
							.getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				} else {
					String tag = e.getMessage();
					if (tag != null) {
						Log.e("asynctask", tag);
					}
				}
			}
			return object;
		}

		@Override
		protected void onPostExecute(Club[] result) {
			super.onPostExecute(result);

			dismissProgressDialog(context);

			if (listener != null) {
				listener.getData(merge(oldClubs, result),
						message);
			}
		}

	}

}
