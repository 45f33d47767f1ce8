/*
 * Reports a completed payment for an orderNo and signId to the server on a background task. It
 * passes the returned PayStatus, or null with any error status, to a listener. The constructor
 * logs an analytics event outside production mode and starts the single request immediately, and
 * the same instance has no way to resend it. A loading dialog covers the request and is dismissed
 * before the listener is notified, so setListener must be called before the request finishes.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.PayStatus;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class PaySuccessPost {
    private Context context;
    private String message;
    private Long signId;
    private String orderNo;

    private OnAsyncTaskUpdateListener listener;

    public PaySuccessPost(Context context, String orderNo, Long signId){
        if(!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/v2dot4/matchs/orderCallback");
        }
        this.context = context;
        this.signId = signId;
        this.orderNo = orderNo;

        new DownloadTask().execute();
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, PayStatus> {

        public DownloadTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected PayStatus doInBackground(Void... params) {
            // Stays null when the post fails. I/O failures are only printed, while a server error
            // response is reduced by ParseJson to its status text for message.
            PayStatus object = null;

            try {
                object = AndroidServerFactory.getServer().postPaySuccess(orderNo, signId);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                if (e instanceof HttpServerErrorException) {
                    message = ((HttpServerErrorException) e).getResponseBodyAsString();
                    message = ParseJson.getStatusAsString(message);
                    Log.e("HttpServerErrorException", message);
                } else {
                    String s = e.getMessage();
                    if (s != null) {
                        Log.e("asynctask", s);
                    }
                }
            }

            return object;
        }

        @Override
        protected void onPostExecute(PayStatus result) {
            super.onPostExecute(result);
            dismissProgressDialog(context);
            // With no listener the outcome is dropped, though the dialog is still dismissed.
            if (listener != null) {
                listener.getData(result, message);
            }
        }
    }


    public void setListener(OnAsyncTaskUpdateListener listener){
        this.listener = listener;
    }
}
