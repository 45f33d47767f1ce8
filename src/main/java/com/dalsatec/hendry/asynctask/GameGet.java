/*
 * Fetches the game list for a given code in the background and passes it to a listener. The
 * constructor stores the code and runs a DownloadTask at once. The task shows a loading dialog and
 * calls getGame. When it finishes, it closes the dialog and passes the GameList and any server
 * error status to the listener.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.GameList;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class GameGet {
    private Context context;
    private String message;
    private String code;
    private OnAsyncTaskUpdateListener listener;

    /**
     * Nothing else starts the request, so each lookup needs a new GameGet instance.
     */
    public GameGet(Context context, String code) {
        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onEvent(context, "path", "/api/tqh/v2/game/index");

        this.context = context;
        this.code = code;
        new DownloadTask().execute();
    }

    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, GameList> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected GameList doInBackground(Void... params) {
            GameList gameList = null;
            try {
                gameList = AndroidServerFactory.getServer().getGame(code);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // A server error response becomes a status message, while other failures are only
                // logged. In every failure case the listener receives a null GameList.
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
            return gameList;
        }

        @Override
        protected void onPostExecute(GameList object) {
            super.onPostExecute(object);
            dismissProgressDialog(context);
            // With no listener set, the fetched data is dropped once the dialog closes.
            if (listener != null) {
                listener.getData(object, message);
            }
        }
    }
}
