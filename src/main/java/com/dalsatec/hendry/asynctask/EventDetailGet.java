/*
 * Fetches one event's detail from the server on a background task and hands the result to a
 * listener. The constructor records an analytics event outside production mode and starts the
 * first download at once, and update reruns the same download for another id. Each run shows a
 * loading dialog and calls GetEventDetail. When it finishes, it closes the dialog and passes the
 * result, together with any server error message, to the listener. The listener is read only at
 * that point.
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

public class EventDetailGet {
    private Context context;
    /**
     * Read by each download when it runs, so update stores the new id before starting a new task.
     */
    private int id;

    /**
     * Reset at the start of each download and set only when the server answers with an HTTP server
     * error.
     */
    private String message;
    private OnAsyncTaskUpdateListener listener;

    public EventDetailGet(Context context, int id) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path",
                    "/api/tqh/v2/event/{id}");
        }
        this.context = context;
        this.id = id;
        new DownloadTask().execute();
    }

    public void update(int id) {
        this.id = id;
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
            Object object = null;
            message = null;
            try {
                object = AndroidServerFactory.getServer().GetEventDetail(id);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                if (e instanceof HttpServerErrorException) {
                    message = ((HttpServerErrorException) e)
                            .getResponseBodyAsString();
                    message = ParseJson.getStatusAsString(message);
                    Log.e("HttpServerErrorException", message);
                } else {
                    // A local variable shadows the field here, so other runtime failures leave
                    // message null and the listener gets a null result with no message.
                    String message = e.getMessage();
                    if (message != null)
                        Log.e("asynctask", message);
                }
            }
            return object;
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
