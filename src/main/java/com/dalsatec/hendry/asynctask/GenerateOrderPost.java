/*
 * Submits an order for a match on a background task and returns the server's reply to a listener.
 * The constructor stores the match ID and the OrderInfo and runs a DownloadTask at once. The task
 * shows a loading dialog and calls postGenerateOrder. It then closes the dialog and reports the
 * result.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.OrderInfo;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class GenerateOrderPost {
    private Context context;
    private Long matchId;
    private OrderInfo orderInfo;
    private OnAsyncTaskUpdateListener listener;
    /**
     * Set only when the server answers with an error response, and holds the status string parsed
     * from that body.
     */
    private String message;

    public GenerateOrderPost(Context context, Long matchId, OrderInfo orderInfo) {
        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onEvent(context, "path", "/api/v2dot4/matchs/{id}/addOrder");

        this.context = context;
        this.matchId = matchId;
        this.orderInfo = orderInfo;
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
                // The result is typed as Object, so the listener has to know what
                // postGenerateOrder returns. A null result means the call threw.
                object = AndroidServerFactory.getServer().postGenerateOrder(matchId, orderInfo);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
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
            // Each instance reports only once, and creating another GenerateOrderPost sends
            // another order request.
            if (listener != null) {
                listener.getData(object, message);
            }
        }
    }
}
