/*
 * Calls TopicCollectDel for a discussion id and a member id in the background as soon as it is
 * constructed and reports the result to a listener. The constructor stores both ids and starts a
 * DownloadTask that shows a loading dialog, makes the call, and on completion dismisses the dialog
 * and passes the raw result and any error text to the listener. A server error response becomes a
 * status string; other failures are only logged.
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

public class TopicCollectDelPost {
    private OnAsyncTaskUpdateListener listener;
    private String message;
    private Context context;
    /**
     * Passed as the first argument of TopicCollectDel, before memberId.
     */
    private int id;
    private Long memberId;

    public TopicCollectDelPost(Context context, int id,
                               Long memberId) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path",
                    "api/tqh/v2/club/discussion/{id}/cancle");
        }
        this.context = context;
        this.id = id;
        this.memberId = memberId;
        // The call is made from the constructor, so setListener has to follow immediately for the
        // result to be delivered.
        new DownloadTask().execute();
    }

    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected Object doInBackground(Void... params) {
            // Stays null when the call throws, so a null result tells the listener the call
            // failed.
            Object object = null;
            try {
                object = AndroidServerFactory.getServer().TopicCollectDel(
                        id, memberId);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // Only a server error response fills message, parsed from the body into a status
                // string; IO and other runtime failures log and leave message null.
                if (e instanceof HttpServerErrorException) {
                    message =
                            ((HttpServerErrorException) e).getResponseBodyAsString();
                    message = ParseJson.getStatusAsString(message);
                    Log.e("HttpServerErrorException", message);
                } else {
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
            if (listener != null) {
                // On a server error the listener gets null with the status text; on other failures
                // it gets null for both.
                listener.getData(result, message);
            }
        }
    }
}
