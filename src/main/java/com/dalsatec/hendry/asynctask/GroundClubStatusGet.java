/*
 * Fetches club status from the server for one sort value and returns it, with that same value,
 * through OnAsyncTaskDataListener.getDataSort. The constructor starts the download immediately, so
 * the listener has to be set right after construction; onPostExecute calls it only when it is
 * non-null. A failure gives a null result: an IOException is only printed, a
 * HttpServerErrorException has its response body turned into message by ParseJson, and other
 * runtime errors are logged when they carry a message.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.ParseJson;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class GroundClubStatusGet {
	private Context context;
	private String type;
	public GroundClubStatusGet(Context context, String sort) {
		super();
		this.context = context;
		this.type = sort;

		new DownloadTask().execute();
	}

	private OnAsyncTaskDataListener listener;
	private String message;

	public void setListener(OnAsyncTaskDataListener listener) {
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
				object = AndroidServerFactory.getServer().getClubStauts(type);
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
			if (listener != null) {
				// Passing type back lets the listener tell which sort this result belongs to.
				listener.getDataSort(result, message, type);
			}
		}

	}

}
