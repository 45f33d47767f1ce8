/*
 * Marks a discussion topic as read for a member by running one background request as soon as it is
 * constructed, then hands the result and any server status text to the listener. The constructor
 * stores the ids and starts DownloadTask. doInBackground calls getReadTopic, and onPostExecute
 * dismisses the loading dialog and calls listener.getData. Because the task starts inside the
 * constructor, setListener has to be called right after construction, before onPostExecute runs,
 * or the result is dropped.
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

/**
 * 话题已读
 */
public class ReadTopicGet {

	private Context context;
	private OnAsyncTaskUpdateListener listener;
	private Long  memberId;
	private String message;
	private Integer id;

	
	/**
	 * @param context
	 * @param id 增长ID
	 * @param memberId id为用户的ID
	 */
	public ReadTopicGet(Context context, Integer id, Long memberId){
		this.context = context;
		// When not in production mode, an analytics event records the endpoint path being hit.
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "/api/tqh/v2/club/discussions/{id}/read");
		}
		this.memberId = memberId;
		this.id = id;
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
				object = AndroidServerFactory.getServer().getReadTopic(id, memberId);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// Only a server error yields a message for the listener, by parsing its response
				// body into a status string; other failures are just logged and leave message as
				// it was.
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
