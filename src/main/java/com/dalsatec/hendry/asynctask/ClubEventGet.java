/*
 * Fetches a club's events filtered by date and category in the background, then gives the result
 * and any server error text to a listener. The constructor and update store id, date and category,
 * then start a new DownloadTask that wraps the request in a loading dialog.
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

public class ClubEventGet {
	private Context context;
	private int id;
	private String date;
	private String category;
	private OnAsyncTaskUpdateListener listener;
	private String message;

	public ClubEventGet(Context context, int id, String date, String category) {
		if (!AndroidServerFactory.PRODUCTION_MODEL)
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/club/{id}/clubEvents");

		this.context = context;
		this.id = id;
		this.date = date;
		this.category = category;

		// The fetch begins immediately, and listener is only read when the result is delivered.
		new DownloadTask().execute();
	}

	/**
	 * Replaces all three filters and refetches. message is not cleared here, so it keeps any
	 * earlier error text until a new server error overwrites it.
	 */
	public void update(int id, String date, String category) {
		this.id = id;
		this.date = date;
		this.category = category;
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Context context = ClubEventGet.this.context;
			showLoadingProgressDialog(context);
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object object = null;
			try {
				// An IOException or RuntimeException leaves object null, and that null is what the
				// listener receives.
				object = AndroidServerFactory.getServer().getClubEvents(id,
						date, category);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// A server-side HTTP error has its body reduced to a status string by ParseJson
				// for the listener.
				if (e instanceof HttpServerErrorException) {
					message = ((HttpServerErrorException) e)
							.getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				} else {

					// Other runtime failures are only logged, and a null exception message skips
					// logging.
					String msg = e.getMessage();
					if (msg != null) {
						Log.e("asynctask", msg);
					}
				}
			}
			return object;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			Context context = ClubEventGet.this.context;
			dismissProgressDialog(context);

			if (listener != null) {
				listener.getData(result, message);
			}
		}
	}
}
