/*
 * Sends one feedback entry to the server in a background task and then deletes a locally stored
 * error file. The constructor records an analytics event outside production mode and starts the
 * task immediately. The listener receives the returned Status, or null on failure, along with any
 * server error message. A loading dialog is shown before the request and dismissed when the result
 * is delivered.
 */
package com.dalsatec.hendry.asynctask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Feedback;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 反馈的提交
 * 
 */
public class FeedbackContentPost {
	@SuppressLint("SdCardPath")
	final String path;
	private Context context;
	private Feedback feedback;
	private String message;
	private OnAsyncTaskUpdateListener listener;

	public FeedbackContentPost(Context context, Feedback feedback) {
		path = "/sdcard/yqkan/error/";
		this.context = context;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path",
					"/api/v3/users/{app}/feedback");
		}
		this.feedback = feedback;
		this.context = context;
		new DownTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownTask extends AsyncTaskEx<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Object doInBackground(Void... params) {
			com.dalsatec.hendry.entity.Status status = null;
			try {
				status = AndroidServerFactory.getServer().postFeedbackContent(
						feedback);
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
					if (message != null) {
						Log.e("asynctask", message);
					}
				}
			}

			// 删除文件
			File file = new File(path);
			// If the directory or the file is missing, nothing is deleted, and the result of
			// delete is not checked.
			if (file.exists()) {
				File f = new File(file, context.getResources().getString(
						R.string.file_error_file_name));
				if (f.exists()) {
					f.delete();
				}
			}
			return status;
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
