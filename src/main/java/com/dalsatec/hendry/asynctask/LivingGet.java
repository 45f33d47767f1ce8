/*
 * Fetches a LivingEntity from the server in the background and passes it to a listener. The
 * constructor starts the first request and update starts another with no arguments. Each run
 * clears the message field but writes the result into the shared le field.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.LivingEntity;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class LivingGet {

    private Context context;
    /**
     * Not cleared between runs. If a later call throws, doInBackground returns the entity from the
     * previous successful run.
     */
    private LivingEntity le;
	private OnAsyncTaskUpdateListener listener;
	private String message;

    public LivingGet(Context context){
        this.context = context;
	    if (!AndroidServerFactory.PRODUCTION_MODEL) {
		    MobclickAgent.onEvent(context,"path","/api/tqh/v2/public/getLiving");
	    }
        // Only the constructor records the analytics event; update does not.
        new DownloadTask().execute();
    }

    public void update(){
        new DownloadTask().execute();
    }

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}


	class DownloadTask extends AsyncTaskEx<Void, Void, LivingEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected LivingEntity doInBackground(Void... arg) {
			// Cleared on each run, so a successful run reports a null message.
			message = null;
			try {
				// On an exception this assignment is skipped, leaving le as it was before this
				// run; that is null on the very first run.
				le = AndroidServerFactory.getServer().LiveGet();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// Server error bodies are reduced by ParseJson to a status string kept in message.
				if (e instanceof HttpServerErrorException) {
					String responseBody = ((HttpServerErrorException) e)
							.getResponseBodyAsString();
					message = responseBody;
					message = ParseJson.getStatusAsString(responseBody);
					Log.e("HttpServerErrorException", message);
				} else {
					// Local variable hiding the field, so these errors are only logged.
					String message = e.getMessage();
					if (message != null) {
						Log.e("asynctask", message);
					}
				}
			}
			return le;
		}

		@Override
		protected void onPostExecute(LivingEntity le) {
			super.onPostExecute(le);
			if (listener != null)
				listener.getData(le,message);
		}
	}
}
