/*
 * Submits venue feedback for a member, together with the app's version code, in a background task
 * started by the constructor. The version is read from the package manager before the task runs;
 * if the lookup fails, the version stays null and is sent that way. On a Status reply of
 * "success", message is set to a confirmation that the submission will be reviewed, and the
 * listener then receives the result and message.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.entity.VenueFeedBack;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class ModifyRoomInfoPost {
	
	private Context context;
	
	private OnAsyncTaskUpdateListener listener;
	private VenueFeedBack venue;
	private Long memberId;
	/**
	 * Version code as a decimal string, for example versionCode 12 becomes "12"; it is null if the
	 * package lookup throws.
	 */
	private String appVersion;
	private String message;
	
	public ModifyRoomInfoPost(Context context,Long memberId,VenueFeedBack venue){
		// A NameNotFoundException from the lookup skips nothing else: the fields below are still
		// set and the task still runs.
		try {
			if(!AndroidServerFactory.PRODUCTION_MODEL){
				MobclickAgent.onEvent(context, "path", "/api/tqh/v2/place/{memberId}/placeFeedBack");
			}
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode+"";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		this.context = context;
		this.venue = venue;
		this.memberId = memberId;
		
		new DownloadTask().execute();
	}
	
	class DownloadTask extends AsyncTaskEx<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Object doInBackground(Void... arg0) {
			Object object = null;
			try {
				// memberId, appVersion and venue are sent in that order.
				object = AndroidServerFactory.getServer().postRoomModify(memberId,appVersion,venue);
			} catch (IOException e) {
				e.printStackTrace();
			}catch (RuntimeException e) {
				if(e instanceof HttpServerErrorException){
					HttpServerErrorException exception = (HttpServerErrorException) e;
					message = exception.getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				}else{
					String errorString = e.getMessage();
					if(errorString!=null){
						Log.e("asynctask", errorString);
					}
				}
			}
			return object;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if(result != null){
				Status status = (Status)result;
				// Assumes a Status reply whose status string is not null. The confirmation
				// replaces message only on "success", so any other status reaches the listener
				// with message still null.
				if(status.getStatus().equals("success")){
					message = "提交成功，系统将进行审核";
				}
			}
			// The listener receives the raw result, so it sees null when the request failed.
			if(listener != null){
				listener.getData(result,message);
			}
		}
	}
	
	public void setListener(OnAsyncTaskUpdateListener listener){
		this.listener = listener;
	}

}
