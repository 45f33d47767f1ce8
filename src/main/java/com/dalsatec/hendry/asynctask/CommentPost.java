/*
 * Sends a news comment to the server on a background task and delivers the returned Comment, or an
 * error message, to a listener. The comment is passed as the task's argument rather than kept in a
 * field. Because only the constructor starts a task, each CommentPost sends exactly one comment.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Comment;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class CommentPost {

    private OnAsyncTaskUpdateListener listener;
    private String message;
    private Context context;

    public CommentPost(Context context, Comment comment) {
        this.context = context;
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/v3/news/{id}/comment");
        }

        // The comment reaches doInBackground as params[0].
        new DownloadTask().execute(comment);
    }

    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    class DownloadTask extends AsyncTaskEx<Comment, Void, Comment> {

        /**
         * Unlike the other tasks here, no loading dialog is shown before the post.
         */
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Comment doInBackground(Comment... params) {
            Comment c = null;
            try {
                c = AndroidServerFactory.getServer().postComment(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // The server error body is parsed into message for the listener, while the raw
                // body is what gets logged.
                if (e instanceof HttpServerErrorException) {
                    message = ((HttpServerErrorException) e)
                            .getResponseBodyAsString();

                    message = ParseJson.getStatusAsString(message);
                    Log.e("http error 500:",
                            ((HttpServerErrorException) e).getResponseBodyAsString());
                } else {
                    String msg = e.getMessage();
                    if (msg != null) {
                        Log.e("asynctask", msg);
                    }
                }
            }

            // c is null on any failure; only a server error sets message.
            return c;
        }

        @Override
        protected void onPostExecute(Comment result) {

            super.onPostExecute(result);
            dismissProgressDialog(context);
            if (listener != null) {
                // The listener gets the Comment returned by postComment, not the one that was
                // sent.
                listener.getData(result, message);
            }
        }
    }
}
