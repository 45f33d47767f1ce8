/*
 * Fetches a member's friends from the server on a background task and passes the result to a
 * listener. The constructor starts the first fetch, and update repeats it for another member id.
 * Each run shows a loading dialog until the result and any server error message are delivered.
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

public class FirendsGet {
	private Context context;
	private Long memberId;

	/**
	 * Not reset between runs, so after update a message from an earlier HTTP server error can
	 * accompany a later result.
	 */
	private String message;

	private OnAsyncTaskUpdateListener listener;

	public FirendsGet(Context context, Long memberId) {
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path",
					"/api/v5/member/{id}/friends");
		}
		this.context = context;
		this.memberId = memberId;
		new DownloadTask().execute();
	}

	public void update(Long memberId) {
		this.memberId = memberId;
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
			Object object = null;
			try {
				// The result is held as Object, and null reaches the listener when an IOException
				// or a runtime error occurs.
				object = AndroidServerFactory.getServer().getFirends(memberId);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				if (e instanceof HttpServerErrorException) {
					message = ((HttpServerErrorException) e)
							.getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				} else {
					String message = e.getMessage();
					if (message != null)
						Log.e("asynctask", message);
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
