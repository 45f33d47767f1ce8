/*
 * Asks the server in the background about a relation between two members, memberId and
 * refMemberId, and gives the raw answer to a listener. The constructor and update store the ids
 * and start a new task. Each run clears the message field first, so the error text the listener
 * gets belongs to that run. No context is kept and no progress dialog is shown.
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

public class JudgeIsFocusGet {

	private Long memberId;
	private Long refMemberId;
	private OnAsyncTaskUpdateListener listener;
	private String message;

	/**
	 * The context is used only for the analytics event and is not stored.
	 */
	public JudgeIsFocusGet(Context context, Long memberId, Long refMemberId){
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context,"path","//api/tqh/v2/member/isfocus");
		}
		this.memberId = memberId;
		this.refMemberId = refMemberId;
		new DownloadTask().execute();
	}

	/**
	 * Unlike the constructor, this records no analytics event. It reuses the same listener for
	 * each new request.
	 */
	public void update(Long memberId, Long refMemberId){
		this.memberId = memberId;
		this.refMemberId = refMemberId;
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}


	class DownloadTask extends AsyncTaskEx<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... arg) {
			Object object = null;
			// Cleared on every run, so a successful update after a failed one delivers a null
			// message rather than the old error.
			message = null;
			try {
				object = AndroidServerFactory.getServer().getIsFocus(memberId,refMemberId);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// A server error's body is parsed by ParseJson into the cleared message field,
				// which then reaches the listener.
				if (e instanceof HttpServerErrorException) {
					String responseBody = ((HttpServerErrorException) e)
							.getResponseBodyAsString();
					message = responseBody;
					message = ParseJson.getStatusAsString(responseBody);
					Log.e("HttpServerErrorException", message);
				} else {
					// Hides the field, so for these errors the message stays null and the error is
					// only logged.
					String message = e.getMessage();
					if (message != null) {
						Log.e("asynctask", message);
					}
				}
			}
			return object;
		}

		@Override
		protected void onPostExecute(Object isFocusResult) {
			super.onPostExecute(isFocusResult);
			if (listener != null)
				listener.getData(isFocusResult,message);
		}
	}
}
