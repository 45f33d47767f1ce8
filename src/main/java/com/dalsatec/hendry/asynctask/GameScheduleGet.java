/*
 * Fetches schedule data for a match and a member as an EventTurnInfo array and passes it to a
 * listener. The constructor starts a DownloadTask at once. The task shows a loading dialog while
 * getGameSchedule runs in the background. It then closes the dialog and passes the array and any
 * error message to the listener.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.EventTurnInfo;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class GameScheduleGet {
    private Context context;
    private Long matchId;
    private Long memberId;
    private String message;
    private OnAsyncTaskUpdateListener listener;


    public GameScheduleGet(Context context, Long matchId, Long memberId) {

        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onEvent(context, "path", "api/v2dot4/matchs/{id}/sign");

        this.context = context;
        this.matchId = matchId;
        this.memberId = memberId;
        new DownloadTask().execute();
    }

    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, EventTurnInfo[]> {
        public DownloadTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected EventTurnInfo[] doInBackground(Void... params) {
            EventTurnInfo[] object = null;
            try {
                object = AndroidServerFactory.getServer().getGameSchedule(matchId, memberId);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                if (e instanceof HttpServerErrorException) {
                    message = ((HttpServerErrorException) e).getResponseBodyAsString();
                    message = ParseJson.getStatusAsString(message);
                    Log.e("HttpServerErrorException", message);
                } else {
                    String msg = e.getMessage();
                    // Unlike the server-error branch, this branch also passes the raw exception
                    // message of any other runtime failure to the listener. So message can be set
                    // here even without a server response, though it stays null if the exception
                    // had no message.
                    message = e.getMessage();
                    if (msg != null)
                        Log.e("asynctask", msg);
                }
            }
            return object;
        }

        @Override
        protected void onPostExecute(EventTurnInfo[] object) {
            super.onPostExecute(object);
            dismissProgressDialog(context);
            // On failure the listener gets a null array, and message explains why whenever a
            // reason was available.
            if (listener != null) {
                listener.getData(object, message);
            }
        }
    }
}
