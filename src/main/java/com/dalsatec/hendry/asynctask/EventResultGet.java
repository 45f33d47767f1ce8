/*
 * Requests a match's results from the server in one background task and passes the result, with
 * any server error message, to a listener. Either constructor starts the task. The four-argument
 * form forwards the caller's first and max, and the three-argument form passes -1 as max to the
 * same getEventResult call. Unlike the other loaders here, it shows no progress dialog and offers
 * no way to run again.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class EventResultGet {
	private Context context;
	private long matchId;
	private Integer first;
	private Integer max;

	/**
	 * Set only from an HTTP server error body and never reset, since each instance runs just one
	 * task.
	 */
	private String message;

	private OnAsyncTaskUpdateListener listener;

	public EventResultGet(Context context, long matchId, Integer first, Integer max) {
		this.context = context;
		this.matchId = matchId;
		this.first = first;
		this.max = max;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			// Outside production mode the endpoint path itself is used as the analytics event id.
			MobclickAgent.onEvent(context,
					"/api/v2dot4/matchs/{matchId}/result");
		}
		new DownloadTask().execute();
	}

	public EventResultGet(Context context, long matchId, Integer first) {
		this.context = context;
		this.matchId = matchId;
		this.first = first;
		this.max = -1;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context,
					"/api/v2dot4/matchs/{matchId}/result");
		}
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object object = null;
			try {
				// A null from an IOException or other runtime failure reaches the listener
				// unchanged.
				object = AndroidServerFactory.getServer().getEventResult(matchId, first, max);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				if (e instanceof HttpServerErrorException) {
					message = ((HttpServerErrorException) e).getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				} else {
					String TAG = "asynTask";
					String message = e.getMessage();
					if (message != null)
						Log.e(TAG, message);
				}
			}
			return object;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (listener != null) {
				listener.getData(result, message);
			}
		}
	}

}
