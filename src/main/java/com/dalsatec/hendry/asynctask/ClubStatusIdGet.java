/*
 * Reads the IDs of a club's topics or events from the local DbClubStatus store on a background
 * task that the constructor starts. It passes them, together with the sort key, to a data
 * listener. Unlike the network fetchers, it shows no loading dialog and records no analytics
 * event.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.db.DbClubStatus;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.ParseJson;

import org.springframework.web.client.HttpServerErrorException;

public class ClubStatusIdGet {
	private OnAsyncTaskDataListener listener;
	private Context context;
	/**
	 * Only "topic" and "event" select a query; any other value leaves the result null. A null sort
	 * throws from equals inside the try, is caught as a RuntimeException, and also ends with a
	 * null result.
	 */
	private String sort;
	private int clubId;
	private String message;
	
	public ClubStatusIdGet(Context context,String sort,int clubId){
		this.context=context;
		this.sort=sort;
		this.clubId=clubId;
		new DownloadTask().execute();
	}
	
	public void setListener(OnAsyncTaskDataListener listener){
		this.listener=listener;
	}
	class DownloadTask extends AsyncTaskEx<Void,Void,Object>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object object=null;
			try{
				if(sort.equals("topic")){
					object=new DbClubStatus(context).getTopicIdList(clubId);
				}else if(sort.equals("event")){
					object=new DbClubStatus(context).getEventIdList(clubId);
				}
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
			if(listener!=null){
				// The sort key is handed back so that one listener can tell topic IDs from event
				// IDs.
				listener.getDataSort(result, message, sort);
			}
		}
	}

}
