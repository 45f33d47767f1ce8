/*
 * Posts a discussion comment to the server on a background task, with the loading dialog shown,
 * and reports the response object or an error message to a listener. The constructor sends the
 * first request immediately, and update can resend with a new entry. The shared message field is
 * written on a server error in doInBackground and read in onPostExecute.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.EntryComment;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class CommentEntryPost {
	private OnAsyncTaskUpdateListener listener;
	private EntryComment entry;
	private Context context;
	private String message;

	public CommentEntryPost(Context context, EntryComment entry) {
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/club/discussion/comments");
		}
		this.context = context;
		// Each DownloadTask run reads this field when it sends the post.
		this.entry = entry;
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the entry, clears any earlier message and posts again.
	 */
	public void update(EntryComment ec) {
		this.entry = ec;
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
				object = AndroidServerFactory.getServer().postEntryComment(
						entry);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// On a server error the body is parsed to a status text for the listener. I/O and
				// other runtime failures leave message null, so the listener then gets a null
				// result and a null message.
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
				// result is whatever postEntryComment returned, and null on any failure.
				listener.getData(result, message);
			}
		}
	}
}
