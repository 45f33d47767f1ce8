/*
 * Sends an edited Event for the given event id to the server, starting the background request from
 * the constructor and showing a progress dialog until it ends. The optional listener receives the
 * server's reply, or null after any failure, together with the status text of any HTTP server
 * error.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Event;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class ModifyEventPost {
	
	private Context context;
	
	private OnAsyncTaskUpdateListener listener;
	private Event event;
	/**
	 * Event id passed to postModifyEvent ahead of the event itself.
	 */
	private int id;
	private String message;
	
	public ModifyEventPost(Context context,Event event,int id){
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onEvent(context, "path", "/api/tqh/v2/club/event/{id}/update");
		}
		this.context = context;
		this.event = event;
		this.id = id;
		
		// Started after every field is set, because the task reads them.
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
				// object stays null if an exception is caught.
				object = AndroidServerFactory.getServer().postModifyEvent(id,event);
			} catch (IOException e) {
				e.printStackTrace();
			}catch (RuntimeException e) {
				// Only a server error fills message. IO errors and other runtime exceptions leave
				// it null, so the listener sees a null result with no text.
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
			// Runs on the main thread after the dialog has been dismissed.
			if(listener != null){
				listener.getData(result,message);
			}
		}
	}
	
	public void setListener(OnAsyncTaskUpdateListener listener){
		this.listener = listener;
	}

}
