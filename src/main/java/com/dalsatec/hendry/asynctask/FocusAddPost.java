/*
 * Sends an add-focus request for a Focus object on a background task and passes the server's reply
 * to callers. Each constructor stores its inputs and starts one DownloadTask at once, so creating
 * an instance is what sends the request. The task shows a loading dialog and calls postAddFocus
 * off the main thread. It then closes the dialog and reports the result and any server error
 * status to whichever listeners are set.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Focus;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class FocusAddPost {
    private Context context;
    private Focus focus;
    private OnAsyncTaskUpdateListener listener;
    private OnAsyncTaskDataListener dataListener;
    /**
     * The request does not use sort or position; they go back unchanged through getDataSort so the
     * receiver can tell which row and ordering the reply belongs to.
     */
    private String sort;
    private int position;
    /**
     * Holds the status text parsed from a server error body. It stays null on success and after
     * any other kind of failure.
     */
    private String message;

    public FocusAddPost(Context context, Focus focus) {
        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onEvent(context, "path", "/api/tqh/v2/member/focus");


        this.context = context;
        this.focus = focus;
        new DownloadTask().execute();
    }


    public FocusAddPost(Context context, Focus focus, OnAsyncTaskDataListener listener, String sort, int position) {
        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onEvent(context, "path", "/api/tqh/v2/member/focus");

        this.context = context;
        this.focus = focus;
        this.dataListener = listener;
        this.sort = sort;
        this.position = position;
        new DownloadTask().execute();
    }

    /**
     * The listener is read only in onPostExecute, so setting it right after the constructor still
     * lets it receive the result.
     */
    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, Object> {
        public DownloadTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected Object doInBackground(Void... params) {
            Object object = null;
            try {
                object = AndroidServerFactory.getServer().postAddFocus(focus);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // Only a server error response produces a message for the listeners; I/O failures
                // and other runtime exceptions are just logged and leave the result null.
                if (e instanceof HttpServerErrorException) {
                    message = ((HttpServerErrorException) e).getResponseBodyAsString();
                    message = ParseJson.getStatusAsString(message);
                    Log.e("HttpServerErrorException", message);
                } else {
                    String msg = e.getMessage();
                    if (msg != null)
                        Log.e("asynctask", msg);
                }
            }
            return object;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            dismissProgressDialog(context);
            if (listener != null) {
                listener.getData(object, message);
            }

            if (dataListener != null) {
                dataListener.getDataSort(object, message, sort, position);
            }
        }
    }
}
