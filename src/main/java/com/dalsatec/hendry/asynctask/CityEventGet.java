/*
 * Fetches a city's events for a given date and category in the background and hands the result to
 * a listener. The constructor and update store the query in fields and then start a new
 * DownloadTask. The task shows a loading dialog, calls the server, dismisses the dialog, and
 * passes the result and any error text to the listener. After any caught failure the result is
 * null, and message may hold the status text from the server.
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

public class CityEventGet {
	private Context context;
    private String city;
    private String date;
    private String category;
	private OnAsyncTaskUpdateListener listener;
	private String message;

	public CityEventGet(Context context,String city,String date,String category) {
		// An analytics event with the API path is logged only outside production mode.
		if (!AndroidServerFactory.PRODUCTION_MODEL)
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/club/events");

		this.context = context;
		this.city = city;
		this.date = date;
		this.category = category;

		// The fetch starts at once, but listener is read only in onPostExecute, so a listener set
		// right after construction on the UI thread still receives the first result.
		new DownloadTask().execute();
	}

	/**
	 * All three query values are replaced together, then a fresh fetch starts with them.
	 */
	public void update(String city, String date,String category) {
		this.city = city;
		this.date=date;
        this.category=category;
        
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Context context = CityEventGet.this.context;
			showLoadingProgressDialog(context);
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object object = null;
			// Cleared on each fetch so that error text from an earlier request is not reported
			// with this result.
			message = null;
			try {
				object = AndroidServerFactory.getServer().getCityEvents(city,date,category);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// For a server-side HTTP error, ParseJson reduces the response body to its status
				// string, and that string becomes the listener's message.
				if (e instanceof HttpServerErrorException) {
					message = ((HttpServerErrorException) e)
							.getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				} else {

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
			Context context = CityEventGet.this.context;
			dismissProgressDialog(context);

			if (listener != null) {
				// result is null after any caught exception, so the listener must check message or
				// null itself.
				listener.getData(result, message);
			}
		}
	}
}
