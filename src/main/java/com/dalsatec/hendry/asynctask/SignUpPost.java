/*
 * Submits a SignUpInfo for a match in the background as soon as it is constructed and passes the
 * server's SignUpResponse, with any error text, to a listener. The constructor stores the match id
 * and info, then starts a DownloadTask that shows a loading dialog, calls postSignUpInfo, and on
 * completion dismisses the dialog and notifies the listener.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.SignUpInfo;
import com.dalsatec.hendry.entity.SignUpResponse;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class SignUpPost {
	private OnAsyncTaskUpdateListener listener;
	private Context context;
	private String message;
	private Long matchId;
	/**
	 * Passed unchanged to postSignUpInfo along with matchId.
	 */
	private SignUpInfo signUpInfo;
	
	public SignUpPost(Context context,Long matchId,SignUpInfo signUpInfo){
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "api/v2dot4/matchs/{id}/sign");
		}
		this.context=context;
		this.matchId=matchId;
		this.signUpInfo=signUpInfo;
		// The submission is sent during construction, so the listener must be attached immediately
		// afterwards.
		new DownloadTask().execute();
	}
	
	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}
	
	class DownloadTask extends AsyncTaskEx<Void, Void, SignUpResponse> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}
		@Override
		protected SignUpResponse doInBackground(Void... params) {
			// Stays null when the call throws, signalling a failed submission to the listener.
			SignUpResponse object = null;
			try {
				object = AndroidServerFactory.getServer().postSignUpInfo(matchId, signUpInfo);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
	    		  // A server error body is reduced to its status string; any other runtime failure
	    		  // puts the exception's own text in message, possibly null, and an IO failure
	    		  // leaves message null.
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
		protected void onPostExecute(SignUpResponse result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if (listener != null) {
				// Success delivers the SignUpResponse with a null message; failure delivers null
				// with the error text, if any.
				listener.getData(result, message);
			}
		}
	}
}
