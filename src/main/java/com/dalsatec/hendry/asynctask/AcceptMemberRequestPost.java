/*
 * Sends the decision on a member's friend request to the server in a background task that the
 * constructor starts at once. Outside production mode the constructor also records an analytics
 * event naming the API path. The background step returns the server's result, or null on failure,
 * and stores a status message when the failure was a server error. The post step passes both to
 * the listener, so the listener must be set before the task completes.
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
 *
 * <审批好友请求>
 * Post
 */
public class AcceptMemberRequestPost {

	private Context context;

	/**
	 * 审批的请求的申请人的id
	 */
	private Long friendId;

	/**
	 * true代表同意，其余不同意
	 */
	private boolean accepted;
	
	/**
	 * Passed unchanged as the third argument of postAcceptMemberRequest.
	 */
	private int id;

	/**
	 * 服务器返回的消息提示
	 */
	private String message;

	private OnAsyncTaskUpdateListener listener;

	public AcceptMemberRequestPost(Context context, Long friendId,
			boolean accepted,int id) {
		if(!AndroidServerFactory.PRODUCTION_MODEL)
		{
			MobclickAgent.onEvent(context, "path","/api/tqh/v2/member/{friendId}/proccess/friend");
		}
		this.context = context;
		this.id = id;
		this.friendId = friendId;
		this.accepted = accepted;
		// All fields are assigned before execute because the background step reads them.
		new DownloadTask().execute();

	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Object> {

		public DownloadTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object object = null;
			try {
				object = AndroidServerFactory.getServer().postAcceptMemberRequest(friendId, accepted,id);

			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// Only server-error responses produce a message for the listener. Other runtime
				// failures are only logged and IO failures are only printed, so the listener then
				// gets a null result and a null message.
				if (e instanceof HttpServerErrorException) {
					message = ((HttpServerErrorException) e)
							.getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				} else {
					String error = e.getMessage();
					if (error != null) {
						Log.e("asynctask", error);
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
				listener.getData(result, message);
			}
		}

	}
}
