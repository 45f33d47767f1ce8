/*
 * Submits a coupon id and password through postUseCard and reports the outcome to a listener.
 * Construction starts the single request. A DownloadTask shows a loading dialog, makes the call
 * and on completion dismisses the dialog. onPostExecute reads a non-null result as a Status. When
 * its status is "success", message becomes a fixed success text; otherwise message keeps the
 * server error text or null.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 使用vip卡
 */

public class UseCardPost {

    private Context context;
    private Integer couponId;
    private String password;
    /**
     * Set to the parsed server error text in doInBackground or to the success text in
     * onPostExecute. It stays null when the call failed without a server error body.
     */
    private String message;
    private OnAsyncTaskUpdateListener listener;

    public UseCardPost(Context context, Integer couponId, String password) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/tqh/v2/member/vip/{id}/use");
        }
        this.context = context;
        this.couponId = couponId;
        this.password = password;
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
                object = AndroidServerFactory.getServer().postUseCard(couponId, password);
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
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            dismissProgressDialog(context);
            // A null result, from any caught failure, skips the check, so the listener gets null
            // plus whatever error text was parsed. The cast relies on postUseCard returning a
            // Status.
            if (result != null) {
                Status status = (Status) result;
                // Example: a Status of "success" replaces message with the success text. Any other
                // value leaves message unchanged, which is null here because no exception was
                // caught.
                if (status.getStatus().equals("success")) {
                    message = "使用成功";
                }
            }
            if (listener != null) {
                listener.getData(result, message);
            }
        }
    }

}
