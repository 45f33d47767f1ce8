/*
 * Asks the server to cancel the focus relation between a member ID and a fans ID, making the call
 * on a background task. Creating an instance starts the request: each constructor stores its
 * arguments and runs a DownloadTask at once. When the task finishes it closes the loading dialog.
 * It then reports the result and any parsed server error status to the update listener and the
 * data listener, whichever are non-null.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class FocusCancelPost {
    private Context context;
    private Long memberId;
    private Long fansId;
    private OnAsyncTaskUpdateListener listener;
    private OnAsyncTaskDataListener dataListener;
    /**
     * The request does not use sort or position; they are passed back to the data listener along
     * with the reply.
     */
    private String sort;
    private int position;
    private String message;

    public FocusCancelPost(Context context, Long memberId, Long fansId) {

        // The analytics event is sent only when AndroidServerFactory.PRODUCTION_MODEL is false.
        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onEvent(context, "path", "/api/v5/member/focus/cancel");

        this.context = context;
        this.memberId = memberId;
        this.fansId = fansId;
        new DownloadTask().execute();
    }


    public FocusCancelPost(Context context, Long memberId, Long fansId, OnAsyncTaskDataListener dataListener, String sort, int position) {

        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onEvent(context, "path", "/api/v5/member/focus/cancel");

        this.context = context;
        this.memberId = memberId;
        this.fansId = fansId;
        this.dataListener = dataListener;
        this.sort = sort;
        this.position = position;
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
                // The boxed IDs are passed through unchanged. If the listeners get a null result,
                // the call threw.
                object = AndroidServerFactory.getServer().postCancelFocus(memberId, fansId);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // HttpServerErrorException covers server-side (5xx) responses, and ParseJson turns
                // its body into a status string. Client errors and other runtime failures go to
                // the else branch and are only logged.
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

            // If both listeners are set, the update listener is called first. The data listener is
            // called next, with sort and position passed back.
            if (dataListener != null) {
                dataListener.getDataSort(object, message, sort, position);
            }
        }
    }
}
