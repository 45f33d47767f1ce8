/*
 * Fetches the comment count for one news item on a background task, showing the loading dialog
 * while it runs. It then delivers the CommentNum result and any server error message to a
 * listener. The request starts as soon as the object is built, and no method runs it again.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.CommentNum;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class CommentNumGet {

	private OnAsyncTaskUpdateListener listener;
	private Integer id;
	private Context context;
	private String message;

	public CommentNumGet(Context context, Integer id) {
		this.context = context;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path",
					"/api/v3/news/count/{id}/comments");
		}
		// Item id read by the background request.
		this.id = id;
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, CommentNum> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected CommentNum doInBackground(Void... params) {
			CommentNum object = null;
			try {
				object = AndroidServerFactory.getServer().getCommentNum(id);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// Only a server error produces a message. An I/O failure or another runtime error
				// leaves message null, and the listener then gets null for both the result and the
				// message.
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
		protected void onPostExecute(CommentNum result) {

			super.onPostExecute(result);
			dismissProgressDialog(context);
			if (listener != null) {
				// result is null whenever the request failed.
				listener.getData(result, message);
			}
		}
	}
}
