/*
 * Submits a coupon id and password through postUseCoupon and reports the outcome to an
 * OnAsyncTaskDataListener, tagged with the caller's sort value. Construction starts the single
 * request. The task shows a loading dialog, makes the call and dismisses the dialog on completion.
 * A non-null result is read as a Status, and a "success" status sets a fixed success message
 * before the listener's getDataSort is called.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 使用优惠券
 */
public class UseCouponPost {

    private Context context;
    private Integer couponId;
    private String password;
    /**
     * Never sent to the server. It is only handed back through getDataSort, so the listener
     * receives the value this call was made with.
     */
    private String sort;
    private String message;
    private OnAsyncTaskDataListener listener;

    public UseCouponPost(Context context, Integer couponId, String password, String sort) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/tqh/v2/member/coupon/{id}/use");
        }
        this.context = context;
        this.couponId = couponId;
        this.password = password;
        this.sort = sort;
        new DownloadTask().execute();
    }

    public void setListener(OnAsyncTaskDataListener listener) {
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
                // Every caught failure leaves this null. Only an HttpServerErrorException also
                // sets message, from the parsed error body.
                object = AndroidServerFactory.getServer().postUseCoupon(couponId, password);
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
            if (result != null) {
                Status status = (Status) result;
                if (status.getStatus().equals("success")) {
                    message = "操作成功";
                }
            }
            if (listener != null) {
                // Receives the result (null on failure), the message, and sort unchanged from the
                // constructor.
                listener.getDataSort(result, message, sort);
            }
        }
    }

}
