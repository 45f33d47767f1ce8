/*
 * Fetches recent tags in the background as soon as it is constructed and passes the result, or
 * null on failure, with any server status text to the listener. The constructor starts
 * DownloadTask, and doInBackground calls getRencentTags with a fixed window. onPostExecute
 * dismisses the loading dialog before calling listener.getData, so setListener has to be called
 * before that point for the data to arrive.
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

public class RencentTagsGet {

	/**
	 * first and max are never changed in this class, so every request asks for at most 8 tags
	 * starting at offset 0.
	 */
	private int first = 0;
	
	private int max = 8;   //最多获取数据

	private Context context;
	
	private OnAsyncTaskUpdateListener listener;

	private String message;
	
	public RencentTagsGet(Context context){
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/public/tags");
		}
		this.context = context;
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
				object = AndroidServerFactory.getServer().getRencentTags(first, max);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				if (e instanceof HttpServerErrorException) {
					message= ((HttpServerErrorException) e).getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				} else {
					String msg = e.getMessage();
					if (msg != null)
						Log.e("asynctask", msg);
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
