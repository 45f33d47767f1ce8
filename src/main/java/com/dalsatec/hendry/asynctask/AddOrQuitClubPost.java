/*
 * Joins or leaves a club depending on the join flag, sending the AddClub data to the server from a
 * background task that either constructor starts. Outside production mode each constructor logs an
 * analytics event for the join endpoint. Unlike the other request tasks here, it shows no progress
 * dialog. When the call finishes, the result and any server status message go to the update
 * listener if one was set. With the second constructor they also go to the data listener, along
 * with the sort key and position given at construction, so the caller can tell which list item the
 * answer belongs to.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.AddClub;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class AddOrQuitClubPost {

    private OnAsyncTaskUpdateListener listener;

    /**
     * Set only by the second constructor, before the task starts, so it cannot miss the result the
     * way a late setListener call can.
     */
    private OnAsyncTaskDataListener dataListener;

    private boolean join;

    private AddClub addClub;

    private String message;

    /**
     * Sort and position are never sent to the server; they are only echoed back through
     * getDataSort.
     */
    private String sort;

    private int position;

    public AddOrQuitClubPost(Context context, boolean join, AddClub addClub) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/tqh/v2/club/join");
        }
        this.join = join;
        this.addClub = addClub;
        new DownloadTask().execute();
    }

    public AddOrQuitClubPost(Context context, boolean join, AddClub addClub, OnAsyncTaskDataListener dataListener,
                             String sort, int position) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/tqh/v2/club/join");
        }
        this.join = join;
        this.addClub = addClub;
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
        }

        @Override
        protected Object doInBackground(Void... params) {
            Object object = null;
            try {
                object = AndroidServerFactory.getServer().postAddClubOrQuit(join, addClub);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                if (e instanceof HttpServerErrorException) {
                    message = ((HttpServerErrorException) e)
                            .getResponseBodyAsString();
                    message = ParseJson.getStatusAsString(message);
                    Log.e("HttpServerErrorException", message);
                } else {
                    String error = e.getMessage();
                    if (error != null) {
                        Log.e("asynctask", error);
                    }
                }
            }
            return object;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Both listeners may be set, and each is notified independently with the same result
            // and message.
            if (listener != null) {
                listener.getData(result, message);
            }
            if (dataListener != null) {
                dataListener.getDataSort(result, message, sort, position);
            }
        }
    }
}
