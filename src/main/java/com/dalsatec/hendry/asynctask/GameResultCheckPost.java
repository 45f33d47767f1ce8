/*
 * Sends a file as a game result check for a given pmgId, doing the upload on a background task.
 * The constructor stores the ID and the file and starts the DownLoad task at once. When the task
 * ends, the listener gets the server's reply, or null on failure, with any parsed error status. No
 * progress dialog is shown.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;
import com.yixia.zi.utils.Log;

import java.io.File;
import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class GameResultCheckPost {
    private Context context;
    private Integer pmgId;
    private File source;
    private OnAsyncTaskUpdateListener listener;
    /**
     * Holds the status string parsed from a server error body. It stays null on success and after
     * other failures.
     */
    private String message;

    public GameResultCheckPost(Context contex, Integer pmgId, File source) {
        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onEvent(contex, "/api/v2dot4/matchs/{pmgId}/comfirm");

        this.context = context;
        this.pmgId = pmgId;
        this.source = source;
        new DownLoad().execute();
    }

    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    class DownLoad extends AsyncTaskEx<Void, Void, Object> {
        public DownLoad() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Void... params) {
            Object object = null;
            try {
                // pmgId is unboxed here, so it must not be null. A null would throw a
                // NullPointerException, which the RuntimeException branch logs, leaving the result
                // null.
                object = AndroidServerFactory.getServer().postGameResultCheck(pmgId.intValue(), source);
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
                        Log.e(message, msg);
                }
            }
            return object;
        }

        @Override
        protected void onPostExecute(Object object) {
            // The listener is read only at this point, so it can be attached after the constructor
            // has started the task.
            if (listener != null) {
                listener.getData(object, message);
            }
        }
    }
}
