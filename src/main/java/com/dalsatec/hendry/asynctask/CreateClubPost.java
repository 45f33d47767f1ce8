/*
 * Submits the data for a new club to the server on a background task, with the loading dialog
 * shown, and reports the response object and any error message to a listener. The constructor
 * posts at once, and update posts again with a new entity through a fresh task. The club field is
 * shared, so each run sends whatever entity the field holds when doInBackground executes.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.CreateClubEntity;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class CreateClubPost {
	private OnAsyncTaskUpdateListener listener;
	private CreateClubEntity club;
	private Context context;
	private String message;

	public CreateClubPost(Context context, CreateClubEntity club) {
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/club/create");
		}
		this.context = context;
		this.club = club;
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the entity, clears any earlier message and posts again through a new task.
	 */
	public void update(CreateClubEntity club) {
		this.club = club;
		// Cleared here because the task itself never resets message, so an error from the earlier
		// post would otherwise be reported again.
		this.message = null;
		new DownloadTask().execute();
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
				object = AndroidServerFactory.getServer()
						.postCreateClub(club);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// A server error body becomes the status text in message. I/O and other runtime
				// failures are only logged, leaving both the result and message null.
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
			dismissProgressDialog(context);
			if (listener != null) {
				// result is whatever postCreateClub returned, and null on any failure.
				listener.getData(result, message);
			}
		}
	}
}
