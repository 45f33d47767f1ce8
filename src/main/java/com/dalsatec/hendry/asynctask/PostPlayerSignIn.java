/*
 * Sends a SignInfoEntry for a member and match on a background task and gives the server's
 * response, or null, plus any error status to a listener. The constructor records an analytics
 * event outside production mode and starts the request immediately, so setListener must be called
 * before it completes. No context is kept and no progress dialog is shown.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.SignInfoEntry;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;
import com.yixia.zi.utils.Log;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class PostPlayerSignIn {
    private long matchId;
    private long memberId;
    private String message;
    private SignInfoEntry entry;
    private OnAsyncTaskUpdateListener listener;

    public PostPlayerSignIn(Context context, long matchId, long memberId, SignInfoEntry entry) {
        this.matchId = matchId;
        this.memberId = memberId;
        this.entry = entry;
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "/api/v2dot4/matchs/{matchId}/checkout/{memberId}");
        }
        new DownLoadTask().execute();
    }

    class DownLoadTask extends AsyncTaskEx<Void, Void, Object> {

        public DownLoadTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Void... Params) {
            try {
                // On success this returns straight from here, and every caught exception falls
                // through to the null return below.
                return AndroidServerFactory.getServer().postPlayerSignIn(matchId, memberId, entry);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // A server error response body is reduced to its status text and kept in message
                // for the listener.
                if (e instanceof HttpServerErrorException) {
                    message = ((HttpServerErrorException) e).getResponseBodyAsString();
                    message = ParseJson.getStatusAsString(message);
                    Log.e("HttpServerErrorException", message);
                } else {
                    String s = e.getMessage();
                    if (s != null) {
                        Log.e("asynTask", s);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // With no listener the response is discarded, and nothing else in this class observes
            // it.
            if (listener != null) {
                listener.getData(result, message);
            }
        }
    }

    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

}
