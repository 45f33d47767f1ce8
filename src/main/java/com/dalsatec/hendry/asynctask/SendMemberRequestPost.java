/*
 * Posts a member request for a pair of member ids as soon as it is constructed and reports the
 * server's reply to a listener. The constructor stores both ids and starts a DownloadTask, which
 * shows a loading dialog, calls postSendMemberRequest, and on completion dismisses the dialog and
 * passes the raw result plus any error text to the listener. A server error response is reduced to
 * a status string; other failures only log.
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

public class SendMemberRequestPost {
    private OnAsyncTaskUpdateListener listener;
    private String message;
    private Context context;
    /**
     * Sent as the first argument of postSendMemberRequest, ahead of requestMemberId.
     */
    private Long id;
    private Long requestMemberId;

    public SendMemberRequestPost(Context context, Long id,
                                 Long requestMemberId) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path",
                    "/api/tqh/v2/member/{id}/request/friend");
        }
        this.context = context;
        this.id = id;
        this.requestMemberId = requestMemberId;
        // The request starts inside the constructor, so setListener must follow right after
        // construction; a listener set after the task finishes never sees the result.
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
            // Stays null when the call throws, so the listener can treat a null result as a failed
            // request.
            Object object = null;
            try {
                object = AndroidServerFactory.getServer().postSendMemberRequest(
                        id, requestMemberId);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // A server error body is parsed down to its status string and kept in message; IO
                // and other runtime failures only log and leave message null.
                if (e instanceof HttpServerErrorException) {
                    message =
                            ((HttpServerErrorException) e).getResponseBodyAsString();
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
                // On a server error the listener gets a null result with the status text; on an IO
                // or other failure it gets null for both.
                listener.getData(result, message);
            }
        }
    }
}
