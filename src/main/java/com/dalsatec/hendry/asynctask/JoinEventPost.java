/*
 * Sends a request in the background for a club id and a JoinEvent, and reports the server's answer
 * to a listener. The constructor keeps the arguments and launches the task straight away, so there
 * is one request per instance. A progress dialog is shown from onPreExecute until onPostExecute.
 * Any server error text is delivered next to the result, which is null when the call fails.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.JoinEvent;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class JoinEventPost {
    /**
     * A primitive int, so it always has a value and is sent to postJoinEvent as given.
     */
    private int clubId;
    private Context context;
    private String message;
    private JoinEvent joinEvent;
    private OnAsyncTaskUpdateListener listener;

    public JoinEventPost(Context context, int clubId, JoinEvent joinEvent){
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context,"path","/api/tqh/v2/club/event/join");
        }
        this.context=context;
        this.clubId = clubId;
        this.joinEvent = joinEvent;
        new DownloadTask().execute();
    }

    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Closed again in onPostExecute, which runs after doInBackground whether it returned a
            // value or caught an exception.
            showLoadingProgressDialog(context);
        }

        @Override
        protected Object doInBackground(Void... arg) {
            // Remains null if postJoinEvent throws, and the listener then receives null.
            Object object = null;
            try {
                object = AndroidServerFactory.getServer().postJoinEvent(clubId,joinEvent);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // For a server error, ParseJson reduces the response body to a status string held
                // in the message field for onPostExecute.
                if (e instanceof HttpServerErrorException) {
                    String responseBody = ((HttpServerErrorException) e)
                            .getResponseBodyAsString();
                    message = responseBody;
                    message = ParseJson.getStatusAsString(responseBody);
                    Log.e("HttpServerErrorException", message);
                } else {
                    // Hides the message field, so these failures reach only the log.
                    String message = e.getMessage();
                    if (message != null) {
                        Log.e("asynctask", message);
                    }
                }
            }
            return object;
        }

        @Override
        protected void onPostExecute(Object joinEventResult) {
            super.onPostExecute(joinEventResult);
            dismissProgressDialog(context);
            // The result is handed over as an Object without a cast, with the message field as the
            // second argument.
            if (listener != null)
                listener.getData(joinEventResult,message);
        }
    }
}
