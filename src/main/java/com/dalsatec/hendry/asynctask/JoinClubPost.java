/*
 * Sends a request in the background with a club and a join flag, and hands the server's reply to a
 * listener. The constructor stores its arguments and starts the task at once, so each instance
 * sends one request. The join flag and the JoinClub are passed unchanged to postJoinClub. A
 * progress dialog covers the request. Server error text collected during the call is delivered
 * with the reply.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.JoinClub;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class JoinClubPost {

    private Context context;
    private String message;
    private JoinClub club;
    /**
     * Passed as the first argument to postJoinClub. It cannot be changed after construction
     * because there is no update method.
     */
    private boolean join;
	private OnAsyncTaskUpdateListener listener;


    public JoinClubPost(Context context,JoinClub club,boolean join){
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context,"path","/api/tqh/v2/club/join");
        }
        this.context=context;
        this.club = club;
        this.join = join;
        new DownloadTask().execute();
    }

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with dismissProgressDialog in onPostExecute, which runs whether or not the
            // call succeeded.
            showLoadingProgressDialog(context);
        }

        @Override
        protected Object doInBackground(Void... arg) {
            // Left null when postJoinClub throws, so the listener gets null on failure.
            Object object = null;
            try {
                object = AndroidServerFactory.getServer().postJoinClub(join,club);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // A server error's body is parsed by ParseJson into the message field, which
                // onPostExecute forwards with the result.
                if (e instanceof HttpServerErrorException) {
                    String responseBody = ((HttpServerErrorException) e)
                            .getResponseBodyAsString();
                    message = responseBody;
                    message = ParseJson.getStatusAsString(responseBody);
                    Log.e("HttpServerErrorException", message);
                } else {
                    // Local variable that hides the field, so these errors are only written to the
                    // log.
                    String message = e.getMessage();
                    if (message != null) {
                        Log.e("asynctask", message);
                    }
                }
            }
            return object;
        }

        @Override
        protected void onPostExecute(Object clubList) {
            super.onPostExecute(clubList);
            dismissProgressDialog(context);
            // The reply is forwarded as an Object without a cast; the listener decides its type.
            if (listener != null)
                listener.getData(clubList,message);
        }
    }
}
