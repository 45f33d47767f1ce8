/*
 * Fetches a recommended-app list in the background as soon as it is constructed and passes the
 * result, or null, plus any server status text to the listener. The constructor starts
 * DownloadTask. doInBackground checks connectivity before calling getRecommendApp, and
 * onPostExecute dismisses the dialog and calls listener.getData. setListener must be called before
 * the task finishes for the result to arrive.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.NetCheck;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class RecommendAppGet {

	private Context context;
	
	private OnAsyncTaskUpdateListener listener;
	
	private String message;
	
	public RecommendAppGet(Context context){
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "/api/v4/video/app/recommend");
		}
		this.context = context;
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
				// With no network no request is made and object stays null, yet the listener is
				// still called with null, so callers have to treat null as nothing loaded.
				if(NetCheck.checkNet(context)){
					object = AndroidServerFactory.getServer().getRecommendApp();
				} else {
					dismissProgressDialog(context);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// Server errors turn the response body into a status string for the listener;
				// other runtime errors only go to the log.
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
