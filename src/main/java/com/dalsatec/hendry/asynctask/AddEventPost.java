/*
 * Publishes a new event through the server API in a background task launched from the constructor.
 * Outside production mode an analytics event with the endpoint path is sent first. A loading
 * dialog brackets the request. When the request ends, the listener receives the value returned by
 * postAddEvent together with a message. The value is null whenever the call threw, and the message
 * is set only when the failure was a server error whose body ParseJson turned into a status
 * string.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Event;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 * @description:发布活动
 */
public class AddEventPost {

    private OnAsyncTaskUpdateListener listener;
    /** 发起的活动的信息 */
    private Event event;
    /**
     * Used for the analytics call and for showing and dismissing the progress dialog around the
     * request.
     */
    private Context context;
    /** 服务器返回的消息提示 */
    private String message;

    public AddEventPost(Context context, Event event) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/tqh/v2/club/event/add");
        }
        this.context = context;
        this.event = event;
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
                object = AndroidServerFactory.getServer().postAddEvent(event);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                if (e instanceof HttpServerErrorException) {
                    message = ((HttpServerErrorException) e)
                            .getResponseBodyAsString();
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
            dismissProgressDialog(context);
            // With no listener, the outcome is discarded once the dialog closes.
            if (listener != null) {
                listener.getData(result, message);
            }
        }

    }
}
