/*
 * Loads a member's PlayerSignInfo for a match on a background task and passes it, or null, with
 * any error status to a listener. The constructor records an analytics event outside production
 * mode and starts the request at once. The listener is read only in onPostExecute, so it must be
 * set before the task finishes. No context is kept, no progress dialog appears, and logging goes
 * through the imported com.yixia.zi Log class.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.PlayerSignInfo;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;
import com.yixia.zi.utils.Log;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class PlayerSignInfoGet {
    private long matchId;
    private long memberId;
    private String message;
    private OnAsyncTaskUpdateListener listener;

    public PlayerSignInfoGet(Context context, long matchId, long memberId) {
        this.matchId = matchId;
        this.memberId = memberId;
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "/api/v2dot4/matchs/{matchId}/{memberId}/checkout");
        }
        new DownLoadTask().execute();
    }

    class DownLoadTask extends AsyncTaskEx<Void, Void, PlayerSignInfo> {

        public DownLoadTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected PlayerSignInfo doInBackground(Void... Params) {
        // Remains null on any caught exception. Only a server error response sets message, through
        // ParseJson's status extraction. I/O errors are printed, and other runtime errors are
        // logged by their message when there is one.
        PlayerSignInfo  object = null;

            try {
                object = AndroidServerFactory.getServer().getPlayerSignInfo(matchId, memberId);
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
                        Log.e("asynTask", s);
                    }
                }
            }
            return object;
        }

        @Override
        protected void onPostExecute(PlayerSignInfo result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.getData(result, message);
            }
        }
    }

    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

}
