/*
 * Asks the server in the background whether a member has joined a club discussion topic, and
 * reports the result to a listener. The constructor stores the context and ids and starts the task
 * immediately, so each instance makes exactly one request. A progress dialog is opened before the
 * request and closed when the result arrives. The result is passed on as a raw Object together
 * with any server error text. The listener has to be set before the task finishes, or the result
 * is discarded.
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

public class IsTopicCollectGet {

    private Integer id;
    private Long memberId;
    private String message;
    private Context context;
    private OnAsyncTaskUpdateListener listener;

    public IsTopicCollectGet(Context context, Integer id, Long memberId){
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context,"path","api/tqh/v2/club/discussion/{id}/join/{memberId}");
        }
        this.context = context;
        this.id = id;
        this.memberId = memberId;
        new DownloadTask().execute();
    }

    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }


    class DownloadTask extends AsyncTaskEx<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opened on the stored context and paired with dismissProgressDialog in onPostExecute.
            showLoadingProgressDialog(context);
        }

        @Override
        protected Object doInBackground(Void... arg) {
            // Stays null if isTopicCollect throws, and that null is what reaches the listener.
            Object object = null;
            try {
                object = AndroidServerFactory.getServer().isTopicCollect(id,memberId);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // For a server error, the body is reduced by ParseJson to a status string and
                // stored in the field that onPostExecute passes along.
                if (e instanceof HttpServerErrorException) {
                    String responseBody = ((HttpServerErrorException) e)
                            .getResponseBodyAsString();
                    message = responseBody;
                    message = ParseJson.getStatusAsString(responseBody);
                    Log.e("HttpServerErrorException", message);
                } else {
                    // This local variable hides the message field, so other runtime errors are
                    // only logged.
                    String message = e.getMessage();
                    if (message != null) {
                        Log.e("asynctask", message);
                    }
                }
            }
            return object;
        }

        @Override
        protected void onPostExecute(Object isCollectResult) {
            super.onPostExecute(isCollectResult);
            // Closed before notifying the listener, so the dialog is gone whatever the listener
            // does with the result.
            dismissProgressDialog(context);
            if (listener != null)
                listener.getData(isCollectResult,message);
        }
    }
}
