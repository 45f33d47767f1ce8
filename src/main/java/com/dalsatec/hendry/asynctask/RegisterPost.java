/*
 * Registers a member with the server for the current city code, reporting progress either through
 * a Handler or through the loading dialog. When a Handler is given, onPreExecute sends message 3
 * and onPostExecute sends 5 instead of showing and dismissing the dialog. A server status code of
 * "302" also sends 2 from the background step. register reuses the instance for another member by
 * starting a new task. The resulting Member, or null on failure, reaches the listener together
 * with a message built from the server's status.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class RegisterPost {

	private Context context;

	private OnAsyncTaskUpdateListener listener;

	private String message;

	private String errorCode;

	private Member member;

	private String locality;

	private Handler handler;

	private com.dalsatec.hendry.entity.Status status;

	public RegisterPost(Context context, Member member) {
		this.context = context;
		this.member = member;
		// The city code is captured once here and is also used by later register calls.
		locality = MainApplication.getInstance().cityCode;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/member/register");
		}
		new DownloadTask().execute();
	}

	public RegisterPost(Context context, Member member, Handler handler) {
		this.context = context;
		this.member = member;
		this.handler = handler;
		locality = MainApplication.getInstance().cityCode;
		new DownloadTask().execute();
	}

	public void register(Member member) {
		this.member = member;
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Member> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (handler != null) {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			} else {
				showLoadingProgressDialog(context);
			}

		}

		@Override
		protected Member doInBackground(Void... params) {
			Member object = null;
			try {
				object = AndroidServerFactory.getServer().postRegister(
						locality, member);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				if (e instanceof HttpServerErrorException) {
					message = ((HttpServerErrorException) e)
							.getResponseBodyAsString();
					// The error body is parsed into a status model. "success" replaces the message
					// with a fixed success text, and "error" uses the server's error message when
					// there is one. In every other case the raw body stays as the message.
					status = ParseJson.getStatusAsModel(message);
					if (status != null) {
						if ("success".equals(status.getStatus())) {
							message = "操作成功";
						} else if ("error".equals(status.getStatus())) {
							if (status.getErrorMessage() != null) {
								message = status.getErrorMessage();
							}
						}
						errorCode = status.getCode();
						if (errorCode != null && errorCode.equals("302")) {
							if (handler != null) {
								Message meg = new Message();
								meg.what = 2;
								handler.sendMessage(meg);
							}
						}
					}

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
		protected void onPostExecute(Member result) {
			super.onPostExecute(result);
			// With a Handler this class neither shows nor dismisses a dialog; only the message
			// codes are sent.
			if (handler != null) {
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			} else {
				dismissProgressDialog(context);
			}
			if (listener != null) {
				listener.getData(result, message);
			}
		}
	}
}
