/*
 * Loads one club's details by id in the background and passes them, with any server error text, to
 * a listener. Both construction and update start a new DownloadTask, which keeps a loading dialog
 * up for the length of the request.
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

public class ClubDetailGet {
	private Context context;
	private int id;
	private OnAsyncTaskUpdateListener listener;
	private String message;

	public ClubDetailGet(Context context, int id) {
		if (!AndroidServerFactory.PRODUCTION_MODEL)
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/club/{id}/details");

		this.context = context;
		this.id = id;
		// The request starts immediately; a listener set straight after construction on the UI
		// thread is still in place when the result arrives.
		new DownloadTask().execute();
	}

	public void update(int id) {
		this.id = id;
		// The previous error text is cleared before refetching, so the listener does not see a
		// stale message with the new result.
		this.message = null;
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Context context = ClubDetailGet.this.context;
			showLoadingProgressDialog(context);
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object object = null;
			try {
				object = AndroidServerFactory.getServer().getClubDetail(id);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				if (e instanceof HttpServerErrorException) {
					// For a server-side HTTP error, the body is reduced to its status string via
					// ParseJson and stored for the listener.
					message = ((HttpServerErrorException) e)
							.getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				} else {

					// Other runtime failures are only logged, and a null exception message is not
					// logged at all. Either way the result stays null.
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
			Context context = ClubDetailGet.this.context;
			dismissProgressDialog(context);

			if (listener != null) {
				// The listener receives null as the result after any caught failure.
				listener.getData(result, message);
			}
		}
	}
}
