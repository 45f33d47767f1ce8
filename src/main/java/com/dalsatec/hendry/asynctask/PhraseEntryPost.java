/*
 * Posts a praise for an EntryPhrase on a background task and reports the result to one of two
 * listeners. When the server answers with status "success", message is replaced with "+1" before
 * delivery. The counting constructor also records an analytics event outside production mode and
 * keeps a count that is passed to the data listener. The short constructor skips the event and
 * leaves count at 0. Both constructors start the request immediately, so listeners must be set
 * before it completes.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.EntryPhrase;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class PhraseEntryPost {
    private Context context;
    private String message;
    private EntryPhrase entryPhrase;
    /**
     * Passed through unchanged to getDataSort, and this class does not otherwise read it.
     */
    private int count;

    private OnAsyncTaskDataListener listener;
    private OnAsyncTaskUpdateListener updateListener;

    public PhraseEntryPost(Context context, EntryPhrase entryPhrase, int count){
        if(!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/tqh/v2/club/discussion/praise");
        }
        this.context = context;
        this.entryPhrase = entryPhrase;
        this.count = count;

        new DownloadTask().execute();
    }

    public PhraseEntryPost(Context context, EntryPhrase entryPhrase){
        this.context = context;
        this.entryPhrase = entryPhrase;
        new DownloadTask().execute();
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, Object> {

        public DownloadTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected Object doInBackground(Void... params) {
            Object object = null;

            try {
                object = AndroidServerFactory.getServer().postPhraseEntry(entryPhrase);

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
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            dismissProgressDialog(context);
            // result is null after any caught failure, so the cast runs only on a returned
            // response. That response must be a Status or the cast throws.
            if(result!=null) {
                Status status = (Status) result;
                if (status.getStatus().equals("success")) {
                    message = "+1";
                }
            }
            // The data listener takes precedence, and updateListener is called only when no data
            // listener is set, so at most one listener is notified.
            if (listener != null) {
                // Sends the result with the fixed tag "zan" and the count given to the
                // constructor.
                listener.getDataSort(result, message, "zan", count);
            }else if(updateListener!=null){
                updateListener.getData(result, message);
            }
        }
    }


    public void setListener(OnAsyncTaskDataListener listener){
        this.listener = listener;
    }

    public void setUpdateListener(OnAsyncTaskUpdateListener updateListener){
        this.updateListener = updateListener;
    }
}
