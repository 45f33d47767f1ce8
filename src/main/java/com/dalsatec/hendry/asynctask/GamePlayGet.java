/*
 * Fetches the game plays for a code and date on a background task and reports them to a listener.
 * Unlike the other classes here, it keeps no Context and shows no loading dialog, so the request
 * runs without any visible progress. The constructor starts the request at once. The listener
 * receives the array, or null, together with any server error status.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.GamePlay;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class GamePlayGet {
    private String date;
    private String code;
    private String message;

    private OnAsyncTaskUpdateListener listener;

    /**
     * The context is used only for the analytics event and is not stored.
     */
    public GamePlayGet(Context context, String code, String date) {
        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onEvent(context, "path", "/api/tqh/v2/game/gamePlay/index");

        this.code = code;
        this.date = date;
        new DownloadTask().execute();
    }

    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, GamePlay[]> {
        public DownloadTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected GamePlay[] doInBackground(Void... params) {
            GamePlay[] object = null;
            try {
                // code and date are passed on as given; nothing here checks their format.
                object = AndroidServerFactory.getServer().getGamePlay(code, date);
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
        protected void onPostExecute(GamePlay[] object) {
            super.onPostExecute(object);
            // message is null unless the call failed with a server error response.
            if (listener != null) {
                listener.getData(object, message);
            }
        }
    }
}
