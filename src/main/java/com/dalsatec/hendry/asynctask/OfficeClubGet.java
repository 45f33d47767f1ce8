/*
 * Fetches the first page of up to 15 clubs through getOfficeClub on a background task and passes
 * the array and any parsed error status to a listener. The constructor logs an analytics event
 * outside production mode and starts the first fetch, and update repeats it. A loading dialog is
 * shown for each run and dismissed before the listener is called, so the listener must be set
 * before the run ends.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class OfficeClubGet {
    private Context context;
    /**
     * Offset sent with the request, and nothing in this class moves it past 0.
     */
    private Integer first = 0;
    private final Integer max = 15;
    private String message;

    private OnAsyncTaskUpdateListener listener;

    public OfficeClubGet(Context context){
        this.context = context;
        if(!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/tqh/v2/club/officeClubs");
        }
        new DownloadTask().execute();
    }

    public void update(){
        first = 0;
        // The task never clears message itself, so without this reset an old error status would be
        // passed along with a later successful result.
        message = null;
        new DownloadTask().execute();
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, Club[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected Club[] doInBackground(Void... params) {
            Club[] object = null;

            try {
                object = AndroidServerFactory.getServer().getOfficeClub(first, max);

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
        protected void onPostExecute(Club[] result) {
            super.onPostExecute(result);
            dismissProgressDialog(context);
            if(listener != null){
                // result is null after any caught failure. message is set only when the server
                // returned an error response.
                listener.getData(result, message);
            }
        }
    }


    public void setListener(OnAsyncTaskUpdateListener listener){
        this.listener = listener;
    }
}
