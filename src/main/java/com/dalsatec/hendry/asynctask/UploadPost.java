/*
 * Uploads a file with a sort value through the server's PostUpload call and passes the reply, with
 * any server error text, to a listener. The constructor starts the first upload at once. update()
 * replaces sort and file, clears message and starts another upload. Each run goes through a
 * DownloadTask that shows a loading dialog, performs the call and maps failures to a null result.
 * It then dismisses the dialog and calls the listener.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 上传头像
 */

public class UploadPost {

    private Context context;
    /**
     * Sent together with file. doInBackground reads both fields when it runs, which is why
     * update() replaces them before it starts the new task.
     */
    private String sort;
    private File file;
    private String message;
    private OnAsyncTaskUpdateListener listener;

    public UploadPost(Context context, String sort, File file) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/v3/users/{id}/avatar/upload");
        }
        this.context = context;
        this.sort = sort;
        this.file = file;
        // Starts immediately, so the listener must be set before the upload finishes for the
        // result to reach it.
        new DownloadTask().execute();
    }

    public void update(String sort, File file) {
        this.message = null;
        this.sort = sort;
        this.file = file;
        new DownloadTask().execute();
    }

    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected Object doInBackground(Void... params) {
            Object object = null;
            try {
                // If this throws, object stays null, and the listener receives null together with
                // any parsed error text.
                object = AndroidServerFactory.getServer().PostUpload(sort, file);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                if (e instanceof HttpServerErrorException) {
                    message = ((HttpServerErrorException) e).getResponseBodyAsString();
                    message = ParseJson.getStatusAsString(message);
                    Log.e("HttpServerErrorException", message);
                } else {
                    String msg = e.getMessage();
                    if (msg != null) {
                        Log.e("asynctask", msg);
                    }
                }
            }
            return object;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            dismissProgressDialog(context);
            if (listener != null) {
                listener.getData(result, message);
            }
        }
    }

}
