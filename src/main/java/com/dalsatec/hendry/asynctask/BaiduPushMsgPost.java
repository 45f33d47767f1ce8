/*
 * Sends the push binding entry, stamped with the member id, to the server on a background task
 * that the constructor starts. When the task finishes, the result and any server message go to the
 * listener. onPostExecute reads the listener only at completion, so setListener must be called
 * right after construction.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.BaiduBindingEntry;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 把百度推送的绑定信息连同成员ID提交到服务器，构造时即发送
 */
public class BaiduPushMsgPost {
	private Context context;
	private BaiduBindingEntry entry;
	private String message;
	private OnAsyncTaskUpdateListener listener;

	public BaiduPushMsgPost(Context context, Long memberId, BaiduBindingEntry entry) {
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "/api/tqh/v2/push/addMessage");
		}
		this.context = context;
		this.entry = entry;
		// A null entry is still posted; only the member id stamp is skipped.
		if (entry != null) {
			entry.setMemberId(memberId);
		}
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Object> {

		@Override
		protected Object doInBackground(Void... params) {
			Object object = null;
			try {
				object = AndroidServerFactory.getServer().postBaiDuPushMsg(entry);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// A server error body is reduced to its status text by ParseJson and handed to the
				// listener as message. IO and other failures only log and leave message null, so a
				// null result with a null message means no server answer.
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
			if (listener != null) {
				listener.getData(result, message);
			}
		}
	}
}
