/*
 * Sends a delete request for one friend id under a member id on a background task, with the
 * loading dialog shown meanwhile. It reports the response and any error message to a listener. The
 * two ids are fixed at construction, and the request runs once, started by the constructor.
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

public class DeleteMemberPost {
	private OnAsyncTaskUpdateListener listener;
	private Long memberId;
	private Long friendId;
	private Context context;
	private String message;

	public DeleteMemberPost(Context context, Long memberId, Long friendId) {
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/member/{memberId}/deleteFriend");
		}
		this.context = context;
		this.memberId = memberId;
		this.friendId = friendId;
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
				// The member id is passed first and the friend id second, as given to the
				// constructor.
				object = AndroidServerFactory.getServer().postDeleteMember(
						memberId, friendId);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// Only a server error yields a message, the parsed status from its body. Other
				// failures leave both result and message null.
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
				// The result is not kept, so a listener set after the task finishes is never
				// called.
				listener.getData(result, message);
			}
		}
	}
}
