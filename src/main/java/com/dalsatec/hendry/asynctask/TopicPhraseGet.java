/*
 * Sends an entry string and a project id through getTopicPhrase and passes the returned object,
 * with any server error text, to a listener. The request starts as soon as the object is
 * constructed and runs once per instance. A DownloadTask shows a loading dialog, makes the call,
 * and in onPostExecute dismisses the dialog before it notifies the listener.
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

public class TopicPhraseGet {

    private Context context;
    private String message;
    private OnAsyncTaskUpdateListener listener;

    private String entry;
    private int projectid;

    public TopicPhraseGet(Context context, String entry, int projectid) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/tqh/v2/club/tqhPraises");
        }
        this.context = context;
        this.entry = entry;
        this.projectid = projectid;
        // Runs before setListener can be called, so a listener set after onPostExecute has run
        // never sees the result.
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
            try {
                object = AndroidServerFactory.getServer().getTopicPhrase(entry, projectid);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // Only a server error produces user text: ParseJson reduces its body to a status
                // string. Other runtime failures are only logged and also give a null result.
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
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            dismissProgressDialog(context);
            if (listener != null) {
                listener.getData(result, message);
            }
        }
    }

}
