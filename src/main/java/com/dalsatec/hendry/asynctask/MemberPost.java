/*
 * Sends a Member to the server on a background task as soon as the object is built, showing a
 * progress dialog around the call and then passing the outcome to a listener. The constructor
 * stores the context and member, logs an analytics path event outside production mode, and then
 * starts DownloadTask, which reads those fields. The listener is read only in onPostExecute, so
 * calling setListener right after the constructor works as long as it happens before the task
 * finishes.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

//提交俱乐部成员信息的网络任务
public class MemberPost {
	
	/**
	 * Used by the dialog helpers in onPreExecute and onPostExecute, so it is assigned before the
	 * task starts.
	 */
	private Context context;
	
	private OnAsyncTaskUpdateListener listener;
	private Member member;
	/**
	 * Written on the background thread only when the server answers with an HTTP 5xx error, then
	 * read in onPostExecute; it stays null on success and on other failures.
	 */
	private String message;
	
	public MemberPost(Context context,Member member){
		this.context = context;
		this.member = member;
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onEvent(context, "path", "/api/tqh/v2/club/update/{id}/member");
		}
		
		// Started last so that member and context are already set when the task reads them.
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
			try {
				// The server's reply is returned directly; if either catch block runs, control
				// falls through to return null.
				return AndroidServerFactory.getServer().postMember(member);
			} catch (IOException e) {
				e.printStackTrace();
			}catch (RuntimeException e) {
				// Only a server error carries a response body, which ParseJson.getStatusAsString
				// reduces to the text handed to the listener.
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
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			// The listener is optional, and it receives null as the result after any failure.
			if(listener != null){
				listener.getData(result,message);
			}
		}
	}
	
	public void setListener(OnAsyncTaskUpdateListener listener){
		this.listener = listener;
	}

}
