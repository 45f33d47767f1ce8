/*
 * Fetches the coupons of one room from the server on a background task that the constructor starts
 * at once, then hands the result and any server error status to a listener. Outside production
 * mode, the constructor first records the request path as a Umeng analytics event. While the
 * request runs, a loading dialog is shown. onPostExecute dismisses the dialog before calling the
 * listener.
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

public class ClubRoomCouponsGet {
	private OnAsyncTaskUpdateListener listener;
	private Context context;
	private Integer roomId;
	/**
	 * Set only when the server answers with an HttpServerErrorException, from the status parsed
	 * out of its response body. For an IOException or any other runtime error it stays null, and
	 * the listener then gets a null result with a null message.
	 */
	private String message;
	
	public ClubRoomCouponsGet(android.content.Context context,Integer roomId){
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context,"path","/api/tqh/v2/place/{id}/coupons");
		}
		this.context=context;
		this.roomId=roomId;
		new DownloadTask().execute();
	}
	
	/**
	 * The listener is read only in onPostExecute, when the task finishes, so it can be set after
	 * the constructor has already started the task.
	 */
	public void setListener(OnAsyncTaskUpdateListener listener){
		this.listener=listener;
	}
	class DownloadTask extends AsyncTaskEx<Void,Void,Object>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object object = null;
			try {
				object=AndroidServerFactory.getServer().getClubRoomCoupons(roomId);
			} catch (IOException e) {
				e.printStackTrace();
			}catch(RuntimeException e){
				if (e instanceof HttpServerErrorException) {
					message = ((HttpServerErrorException)e).getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				}else{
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
			if(listener!=null){
				listener.getData(result, message);
			}
		}
	}

}
