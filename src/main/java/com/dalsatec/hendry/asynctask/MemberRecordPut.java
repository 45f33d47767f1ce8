/*
 * Records a member action against a target id on the server, with the action given by an entry
 * type and a category, and starts the request from the constructor. No progress dialog is shown,
 * and the context is used only for the analytics event logged outside production mode. Any
 * non-null result is cast to Status and logged, then handed to an optional listener together with
 * any server error text.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/*
 * 浏览 分享 问答的接口
 */
public class MemberRecordPut {
	
	private Long memberId;//用户ID
	private Integer id;//room or clubId or eventId or questionId
	
	/**
	 * Holds one of the ENTRY_ constants. It is sent after category, so the server call takes these
	 * two in the reverse order from the constructor's parameters.
	 */
	private String entry;
	private String category;
	
	//entry类型枚举
	public final static String ENTRY_TOPIC = "dis";//发帖
	public final static String ENTRY_NEW = "new";//发布
	
	//category类型枚举
	public final static String CATEGORY_TOPIC = "sd";//社区(发帖)
	public final static String CATEGORY_NEW = "nd";//位置
	
	private OnAsyncTaskUpdateListener listener;
	private String message;
	
	public void setListener(OnAsyncTaskUpdateListener listener){
		this.listener = listener;
	}
	
	public MemberRecordPut(Context context,Integer id,Long memberId,String entry,String category){
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onEvent(context, "path", "/api/tqh/v2/public/memberRecord");
		}
		this.memberId = memberId;
		this.id = id;
		this.entry = entry;
		this.category = category;
		// Fires immediately, after all four fields are assigned, so the background thread sees
		// them.
		new DownloadTask().execute();
	}
	
	class DownloadTask extends AsyncTaskEx<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... arg0) {
			Object object = null;
			try {
				// Stays null when either catch block runs, which onPostExecute and the listener
				// treat as failure.
				object = AndroidServerFactory.getServer().putMemberRecord(memberId,id,category,entry);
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
			if(result != null){
				// Relies on putMemberRecord returning a Status whenever it returns a non-null
				// value.
				Status status = (Status)result;
				Log.d("测试分享成功后的积分接口回调",status.getStatus()+"");
			}
			// The listener gets the raw result, so it sees null on failure, and message is set
			// only for server errors.
			if(listener != null){
				listener.getData(result,message);
			}
		}
	}
	
}
