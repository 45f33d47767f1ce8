/*
 * Fetches one member's result for one match in the background and hands it, with any server error
 * status, to a listener. The constructor records an analytics event outside production mode and
 * starts the download at once. The listener is read only in onPostExecute, so setListener must be
 * called before the task completes. The background step writes message and the UI-thread step
 * reads it, and no progress dialog is shown.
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

public class MyEventResultGet {
    private Context context;
    private String message;
    private long matchId;
    private long memberId;
    /**
     * Stored from the constructor, but the request below passes only matchId and memberId.
     */
    private Integer first;
    private OnAsyncTaskUpdateListener listener;

    public MyEventResultGet(Context context, long matchId, long memberId, Integer first){
        this.context = context;
        this.matchId = matchId;
        this.memberId = memberId;
        this.first = first;

        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, " /api/v2dot4/matchs/{matchId}/result/{memberId}");
        }

        new DownloadTask().execute();
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, Object> {

        public DownloadTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Void... params) {
            // Stays null on any caught failure, so the listener then receives null. message is set
            // only when the server returns an error response, and stays null for I/O and other
            // runtime errors.
            Object object = null;

            try {
                object = AndroidServerFactory.getServer().getMyEventResult(matchId,memberId);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                if (e instanceof HttpServerErrorException) {
                    message = ((HttpServerErrorException) e).getResponseBodyAsString();
                    message = ParseJson.getStatusAsString(message);
                    Log.e("HttpServerErrorException", message);
                } else {
                    String TAG = "asynTask";
                    String s = e.getMessage();
                    if (s != null) {
                        Log.e(TAG, s);
                    }
                }
            }

            return object;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            if(listener != null){
                listener.getData(result,message);
            }
        }
    }

    public void setListener(OnAsyncTaskUpdateListener listener){
        this.listener = listener;
    }
}
