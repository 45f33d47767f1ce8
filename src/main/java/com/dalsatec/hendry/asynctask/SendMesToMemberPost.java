/*
 * Posts a message to a member in the background as soon as it is constructed and reports the
 * outcome to a listener. The constructor stores the ids, the message text and the
 * SendMessageToEventMember object, then starts a DownloadTask that shows a loading dialog, calls
 * postSendMessageToMember with those four values, and on completion dismisses the dialog and hands
 * the result and any error text to the listener. Server errors become a status string; other
 * failures are only logged.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.SendMessageToEventMember;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class SendMesToMemberPost {
    private OnAsyncTaskUpdateListener listener;
    private Context context;
    private int id;
    private Long memberId;
    /**
     * The text being sent; it is distinct from message, which holds only the status text of a
     * server error.
     */
    private String mess;
    private String message;
    /**
     * Passed unchanged as the last argument of postSendMessageToMember.
     */
    private SendMessageToEventMember smtm;

    public SendMesToMemberPost(Context context, int id, Long memberId,
                               String mess, SendMessageToEventMember smtm) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path",
                    "/api/tqh/v2/club/event/sendMessage");
        }
        this.context = context;
        this.id = id;
        this.memberId = memberId;
        this.mess = mess;
        this.smtm = smtm;
        // Sending begins during construction, so the listener has to be attached immediately
        // afterwards to receive the outcome.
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
            // Remains null if the call throws, which the listener sees as a failed send.
            Object object = null;
            try {
                object = AndroidServerFactory.getServer().postSendMessageToMember(id, memberId,
                        mess, smtm);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // Only a server error response produces a message, parsed from the body into a
                // status string; IO and other runtime failures are logged and leave message null.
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
                // Result and message are delivered together; a server error gives a null result
                // with a status text.
                listener.getData(result, message);
            }
        }
    }
}
