/*
 * Asks the server once, at construction, whether a member's profile is complete and passes the
 * returned Status and any error text to the listener. The DownloadTask shows a progress dialog and
 * makes the request. It then dismisses the dialog and calls the listener if one is set.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 登录后检查会员资料是否完善，结果Status交给监听（可以不设监听）
 */
public class MemberDetailComplete {
	private Context context;
	private Long memberId;
	/**
	 * Set only for HTTP server errors; never cleared, since each instance runs a single request.
	 */
	private String message;
	private OnAsyncTaskUpdateListener listener;

	public MemberDetailComplete(Context context, Long memberId) {
		this.context = context;
		this.memberId = memberId;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "/api/tqh/v2/member/{id}/memberInfo");
		}
		// The request starts before setListener can be called, so a listener has to be attached
		// before onPostExecute runs to see the result.
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Status> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Status doInBackground(Void... params) {
			Status status = null;
			try {
				status = AndroidServerFactory.getServer().getMemberDetailComplete(memberId);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				if (e instanceof HttpServerErrorException) {
					message = ((HttpServerErrorException) e).getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				} else {
					String msg = e.getMessage();
					if (msg != null) {
						Log.e("asynctask", msg);
					}
				}
			}
			return status;
		}

		@Override
		protected void onPostExecute(Status result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if (listener != null) {
				listener.getData(result, message);
			}
		}
	}

}
