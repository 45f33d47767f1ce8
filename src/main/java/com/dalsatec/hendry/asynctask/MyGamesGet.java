/*
 * Loads a member's games, filtered by a status string, on a background task and delivers the array
 * and any error text to a listener. The constructor logs an analytics event outside production
 * mode and starts the first download, and refresh starts another with the same member and status.
 * Each run shows a loading dialog before the request and dismisses it before notifying the
 * listener, which must be set before the run completes.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Games;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

public class MyGamesGet {
    private Context context;
    private Games[] gamesOld;
    private String message;
    private Long memberId;
    private String status;
    private OnAsyncTaskUpdateListener listener;

    public MyGamesGet(Context context, Long memberId, String status) {
        if(!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/v2dot4/matchs/allMatchs");
        }
        this.context = context;
        this.memberId = memberId;
        this.status = status;
        new DownloadTask().execute();
    }

    /**
     * Repeats the same query, and the listener receives the fresh array as returned, not combined
     * with earlier results.
     */
    public void refresh(){
        new DownloadTask().execute();
    }

    /**
     * Concatenates two arrays with the old items first, so 3 old and 2 new give 5. A null new
     * array returns the old one, which may itself be null. A null old array yields a new array of
     * just the new items.
     */
    private Object merge(Games[] oldEntry, Games[] newEntry){
        if(newEntry==null){
            return oldEntry;
        }
        List<Games> list = new ArrayList<Games>();
        if(oldEntry != null){
            for(Games item : oldEntry){
                list.add(item);
            }
        }
        for(Games item : newEntry){
            list.add(item);
        }
        Games[] temp = new Games[list.size()];
        list.toArray(temp);
        return temp;
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, Games[]> {

        public DownloadTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected Games[] doInBackground(Void... params) {
            Games[] object = null;
            // Cleared on each run so that a status from an earlier failed run is not passed along
            // with a later result.
            message = null;

            try {
                object = AndroidServerFactory.getServer().getMyGames(memberId, status);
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
                        Log.e("asynctask", s);
                    }
                }
            }

            return object;
        }

        @Override
        protected void onPostExecute(Games[] result) {
            super.onPostExecute(result);
            dismissProgressDialog(context);
            if(listener != null){
                listener.getData(result, message);
            }
        }
    }

    public void setListener(OnAsyncTaskUpdateListener listener){
        this.listener = listener;
    }
}
