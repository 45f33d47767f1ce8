/*
 * Fetches counts from getGroundTopicCount and passes them to the listener, with a loading dialog
 * shown while the request runs. The constructor starts the first fetch, and update starts another
 * with no parameters. The result is whatever object the server call returns, or null on any caught
 * failure. message is set only on a HttpServerErrorException and nothing in this class resets it,
 * so once set it keeps that text on later runs.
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

public class GroundTopicCountGet {
	private Context context;
	public GroundTopicCountGet(Context context) {
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/public/getCounts");
		}
		this.context = context;

		new DownloadTask().execute();
	}

	private OnAsyncTaskUpdateListener listener;
	private String message;
	
	/**
	 * 刷新
	 * 
	 */
	public void update() {
		// Each call starts a separate task, and the listener is called once per finished task.
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}
		@Override
		protected Object doInBackground(Void... params) {
			// Stays null if either catch runs, which is what the listener then receives.
			Object object = null;
			try {
				object = AndroidServerFactory.getServer().getGroundTopicCount();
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
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if (listener != null) {
				listener.getData(result, message);
			}
		}

	}

}
