/*
 * Fetches one member's details and passes the Member and any server error text to a listener. The
 * constructor starts the first fetch, and update repeats it for the same memberId. Each
 * DownloadTask shows a progress dialog and calls the server. It then dismisses the dialog and
 * hands the result to the listener, with no merging.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 获取成员详情
 */
public class MemberDetailGet {
	private Context context;
	private Long memberId;
	/**
	 * Filled from the parsed status when the server returns an HTTP server error; otherwise stays
	 * null.
	 */
	private String message;
	private OnAsyncTaskUpdateListener listener;

	public MemberDetailGet(Context context, Long memberId) {
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/member/{id}/details");
		}
		this.context = context;
		this.memberId = memberId;
		new DownloadTask().execute();
	}

	/**
	 * 再次获取同一成员的详情
	 */
	public void update() {
		// Cleared so an error from an earlier fetch does not accompany this one's result.
		message = null;
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Member> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Member doInBackground(Void... params) {
			Member object = null;
			try {
				object = AndroidServerFactory.getServer().GetMember(memberId);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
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
		protected void onPostExecute(Member result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if (listener != null) {
				listener.getData(result, message);
			}
		}
	}
}
