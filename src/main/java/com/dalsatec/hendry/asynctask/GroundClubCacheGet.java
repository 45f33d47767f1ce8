/*
 * Loads the saved club status for one date from the local database through DbClubStatus and hands
 * it to the listener, with no network call and no progress dialog. The constructor starts the load
 * at once, so setListener has to be called right after construction and before onPostExecute runs,
 * or the null check there skips the listener. The listener gets the status object or null, plus
 * message, which is set only when a HttpServerErrorException was caught.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.db.DbClubStatus;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 缓存加载球队列表
 * 
 */
public class GroundClubCacheGet {
	private Context context;
	private String date;
	public GroundClubCacheGet(Context context,String date) {
		super();
		this.context = context;
		this.date = date;

		new DownloadTask().execute();
	}

	private OnAsyncTaskUpdateListener listener;
	private String message;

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
				// Any RuntimeException thrown here leaves object null, so the listener then
				// receives null.
				object = new DbClubStatus(context).getClubStatus(date);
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
				listener.getData(result, message);
			}
		}

	}

}
