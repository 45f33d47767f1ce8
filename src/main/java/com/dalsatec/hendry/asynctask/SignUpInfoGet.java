/*
 * Fetches the SignUpInfo for a match and member in the background as soon as it is constructed and
 * hands it, with any error text, to a listener. The constructor stores both ids and starts a
 * DownloadTask that shows a loading dialog, calls getSignUpInfo, and on completion dismisses the
 * dialog and notifies the listener.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.SignUpInfo;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class SignUpInfoGet {
	private OnAsyncTaskUpdateListener listener;
	private Context context;
	/**
	 * Passed to getSignUpInfo in this order, match id first.
	 */
	private Long matchId,memberId;
	private String message;
	
	public SignUpInfoGet(Context context, Long matchId,Long memberId) {
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "api/v2dot4/matchs/{id}/sign");
		}
		this.context = context;
		this.matchId = matchId;
		this.memberId=memberId;
		// Loading begins here, so setListener must be called straight after construction.
		new DownloadTask().execute();
	}
	
	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}
	
	class DownloadTask extends AsyncTaskEx<Void, Void, SignUpInfo> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}
		@Override
		protected SignUpInfo doInBackground(Void... params) {
			// Left null when the request fails, so the listener receives null with whatever
			// message was set.
			SignUpInfo object = null;
			try {
				object = AndroidServerFactory.getServer().getSignUpInfo(matchId, memberId);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
	    		  // A server error body is parsed to a status string, while any other runtime
	    		  // failure stores the exception's own text in message, which may itself be null;
	    		  // an IO failure leaves message null.
	    		  if(e instanceof HttpServerErrorException){
	    			  message = ((HttpServerErrorException)e).getResponseBodyAsString();
	    			  message = ParseJson.getStatusAsString(message);
	    			  Log.e("HttpServerErrorException", message);
	    		  }else{
	    			  String msg=e.getMessage();
	    			  message=e.getMessage();
		    		  if(msg!=null){
		    			  Log.e("asynctask", msg);
		    			  }
	    		  }
	    	 }
			return object;
		}

		@Override
		protected void onPostExecute(SignUpInfo result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if (listener != null) {
				// The listener gets the SignUpInfo with a null message on success, or null with
				// the error text on failure.
				listener.getData(result, message);
			}
		}
	}
}
