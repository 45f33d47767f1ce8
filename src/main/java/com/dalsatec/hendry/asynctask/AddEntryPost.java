/*
 * Posts a new forum entry to the server off the main thread, with the request started by the
 * constructor. Outside production mode the constructor first logs an analytics event naming the
 * endpoint path. A progress dialog is shown before the request and dismissed after it. The result
 * of postAddEntry, or null on failure, goes to the listener together with any server status
 * message. The task is already running when the constructor returns, so a listener set too late
 * misses the result.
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
 * 社区_论坛----->点击右上提交
 * @description 社区发布帖子 
 */
public class AddEntryPost {

    private OnAsyncTaskUpdateListener listener;

    private Entry entry;

    private Context context;

    /**
     * 服务器返回的消息提示
     */
    private String message;

    public AddEntryPost(Context context, Entry entry) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path",
                    "/api/tqh/v2/club/dscn/addDiscussion");
        }
        this.context = context;
        this.entry = entry;
        new DownloadTask().execute();
    }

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
                // The returned object is passed on untyped, and the listener decides how to read
                // it.
                object = AndroidServerFactory.getServer().postAddEntry(entry);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // For server errors, ParseJson reduces the response body to its status text, which
                // becomes the listener's message. Other runtime errors leave the message null.
                if (e instanceof HttpServerErrorException) {
                    message = ((HttpServerErrorException) e).getResponseBodyAsString();
                    message = ParseJson.getStatusAsString(message);
                    Log.e("HttpServerErrorException", message);
                } else {
                    String error = e.getMessage();
                    if (error != null) {
                        Log.e("asynctask", error);
                    }
                }
            }
            return object;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the listener check, so it closes even when no
            // listener is set.
            dismissProgressDialog(context);
            if (listener != null) {
                listener.getData(result, message);
            }
        }

    }
}
