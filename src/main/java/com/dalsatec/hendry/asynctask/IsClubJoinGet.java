/*
 * Calls GetClubIsJoin on the server with id and memberId and reports the returned object through
 * OnAsyncTaskDataListener.getDataSort. The constructor records the analytics event outside
 * production mode and starts the request immediately, so setListener has to follow at once. A
 * loading dialog covers the request and is closed in onPostExecute before the listener runs; on a
 * caught failure the result is null and message holds the parsed status only for a
 * HttpServerErrorException.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 判断是否加入球队
 * 
 */
public class IsClubJoinGet {

	private Context context;
	private int id;
	private Long memberId;

	public IsClubJoinGet(Context context, int id, Long memberId) {
		super();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path","/api/tqh/v2/member/{id}/join/club");
		}
		this.context = context;
		this.id=id;
		this.memberId=memberId;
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
			showLoadingProgressDialog(context);
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object object = null;
			try {
				// Both catch branches leave object null, so the listener can test for null to see
				// a failed request.
				object = AndroidServerFactory.getServer().GetClubIsJoin(id, memberId);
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
				// This request has no sort value, so null fills the third argument of getDataSort.
				listener.getDataSort(result, message,null);
			}
		}
	}
}
