/*
 * Loads the home page data as a Home object from getHome for a member ID and a city, and delivers
 * it to the listener. The constructor records the analytics event outside production mode, stores
 * the arguments and starts the download at once, so there is one fetch per instance and the
 * listener must be set right after construction. A loading dialog is shown before the fetch and
 * dismissed in onPostExecute, whether or not it succeeded.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Home;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 首页获得数据
 * 
 */
public class HomeGet {
	private OnAsyncTaskUpdateListener listener;
	private String message;
	private Context context;
	private Long memberId;
	private String city;

	public HomeGet(Context context, Long id, String city) {
		super();
		this.context = context;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "/api/tqh/v2/public/home");
		}
		this.memberId = id;
		this.city = city;
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * 异步任务
	 * 
	 * @see Home
	 * 
	 */
	class DownloadTask extends AsyncTaskEx<Void, Void, Home> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Home doInBackground(Void... params) {
			Home object = null;
			// Any caught failure leaves object null, so the listener gets null and, only for a
			// server error, the parsed status text in message.
			try {
				object = AndroidServerFactory.getServer().getHome(memberId,
						city);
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
		protected void onPostExecute(Home result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if (listener != null) {
				listener.getData(result, message);
			}
		}

	}

}
