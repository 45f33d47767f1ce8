/*
 * Fetches a topic's detail as an Entry by its id and passes it, with any server error text, to a
 * listener. The constructor starts the first request at once, and update() repeats it for the same
 * id. Each run shows a loading dialog, calls the server, then dismisses the dialog and calls the
 * listener. The message field is shared across runs, so update() clears it first.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 *通过话题ID获取话题详情
 */
public class TopicDetaiGet {

    private Context context;
    private int id;
    /**
     * Status text parsed from the last HttpServerErrorException body; null after a success or an
     * IOException.
     */
    private String message;
    private OnAsyncTaskUpdateListener listener;

    public TopicDetaiGet(Context context, int id) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/tqh/v2/club/{id}/discussion/details");
        }
        this.context = context;
        this.id = id;
        // The request starts before setListener can be called, so the caller gets the result only
        // if a listener is set by the time onPostExecute runs; otherwise the result is dropped.
        new DownloadTask().execute();
    }

    public void update() {
        // Cleared so that a successful retry does not report the earlier failure's text.
        message = null;
        new DownloadTask().execute();
    }

    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, Entry> {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected Entry doInBackground(Void... params) {
            // Stays null on every caught failure, so the listener then receives null as the
            // result.
            Entry object = null;
            try {
                object = AndroidServerFactory.getServer().getTopicDetail(id);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                if (e instanceof HttpServerErrorException) {
                    message = ((HttpServerErrorException) e).getResponseBodyAsString();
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
        protected void onPostExecute(Entry result) {
            super.onPostExecute(result);
            dismissProgressDialog(context);
            if (listener != null) {
                listener.getData(result, message);
            }
        }
    }

}
