/*
 * Sends a password reset in the background as soon as it is constructed and reports the server's
 * reply, or null on failure, with any status text to the listener. The constructor stores the
 * request and starts DownloadTask. doInBackground calls putResetPassword, and onPostExecute
 * dismisses the loading dialog and calls listener.getData.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.ResetPassword;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class ResetPasswordPost {
	
	private Context context;
	
	private OnAsyncTaskUpdateListener listener;
	
	private ResetPassword resetPassword;
	
	private String message;

	public ResetPasswordPost(Context context, ResetPassword resetPassword) {
		this.context = context;
		this.resetPassword = resetPassword;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path",
					"/api/v3/users/member/{id}/password");
		}
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Object> {
		
		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog(context);
			super.onPreExecute();
		}
		@Override
		protected Object doInBackground(Void... arg0) {
			try {
				return	AndroidServerFactory.getServer().putResetPassword(resetPassword);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (HttpServerErrorException e) {
				message = e.getResponseBodyAsString();
				message = ParseJson.getStatusAsString(message);
				Log.e("HttpServerErrorException", message);
			} catch (RuntimeException e) {
				String msg = e.getMessage();
				if (msg != null)
					Log.e("asynctask", msg);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if (listener != null) {
				listener.getData(result, message);
			}
		}
	}

}
