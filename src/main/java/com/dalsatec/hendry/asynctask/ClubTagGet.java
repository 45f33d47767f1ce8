/*
 * Fetches the tag list for one id from the server on a task that the constructor starts, always
 * asking for the first page of at most max entries. Outside production mode, the request path is
 * first logged as an analytics event. A loading dialog covers the request. The listener then gets
 * the Tag array, or null with any parsed server error status.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Tag;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class ClubTagGet {
	private OnAsyncTaskUpdateListener listener;
	private Context context;
	private int id;
	/**
	 * Offset passed to the server; nothing changes it, so every instance requests from the start.
	 */
	private int first=0;
	private String message;
	/**
	 * Page size sent with first, so each request carries offset 0 and limit 8.
	 */
	int max=8;//显示的最大数据
	
	public ClubTagGet(android.content.Context context,int id){
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context,"path","/api/tqh/v2/public/tags/{id}/index");
		}
		this.context=context;
		this.id=id;
		new DownloadTask().execute();
	}
	
	public void setListener(OnAsyncTaskUpdateListener listener){
		this.listener=listener;
	}
	class DownloadTask extends AsyncTaskEx<Void,Void,Tag[]>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Tag[] doInBackground(Void... params) {
			Tag[] object = null;
			try {
				object=AndroidServerFactory.getServer().getClubTag(id, first, max);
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
		protected void onPostExecute(Tag[] result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if(listener!=null){
				// result is null whenever an exception was caught; message is non-null only for a
				// server error.
				listener.getData(result, message);
			}
		}
	}

}
