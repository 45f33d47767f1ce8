/*
 * Asks the server to cancel a member's collection of a room, on a task that the constructor
 * starts, with a loading dialog during the request. A returned Status whose status text is
 * "success" gets code "0" and a fixed message. It is also tagged with the caller's list position
 * if one was given, and only then is the listener called.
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

public class CollectCancelPost {
	private Context context;
	private OnAsyncTaskUpdateListener listener;
	private Integer roomId;
	private String message;
	private Long memberId;
	/**
	 * -1 means no position; only the four-argument constructor sets it, and the status then
	 * carries it back so the caller can locate the list item.
	 */
	private int position=-1;
	
	/**
	 * Unlike the three-argument constructor, this one sends no analytics event.
	 */
	public CollectCancelPost(int position,Context context,Integer roomId,Long memberId){
		this.position=position;
		this.context=context;
		this.roomId=roomId;
		this.memberId=memberId;
		new DownloadTask().execute();
	}
	
	public CollectCancelPost(android.content.Context context,Integer roomId,Long memberId){
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context,"path","/api/tqh/v2/place/{id}/cancle");
		}
		this.context=context;
		this.roomId=roomId;
		this.memberId=memberId;
		new DownloadTask().execute();
	}
	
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
				object=AndroidServerFactory.getServer().postClubRoomCollectCancle(roomId, memberId);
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
			if(result!=null){
				// A non-null result means no exception was caught, so message was still null until
				// the success branch sets the fixed text.
				com.dalsatec.hendry.entity.Status status=(com.dalsatec.hendry.entity.Status)result;
				if(status.getStatus().equals("success")){
					message="取消收藏";
					status.setCode("0");
				}
				// The position is applied whether or not the status reported success.
				if(position!=-1){
					status.setPosition(position);
				}
			}
			if(listener!=null){
				listener.getData(result, message);
			}
		}
	}

}
