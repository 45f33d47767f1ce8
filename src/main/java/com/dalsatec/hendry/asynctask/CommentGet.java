/*
 * Loads the comments of one item page by page, asking for 15 per page, and passes the combined
 * list to a listener. The constructor fetches the first page, and getMore fetches the page after
 * the comments already held. Each DownloadTask run reads id, group, first, max and memberId,
 * writes message on a server error, and appends its page to oldComments before calling the
 * listener. For later pages it drives a progress indicator on the context, which must then be a
 * NewsDetailActivity.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Comment;
import com.dalsatec.hendry.ui.NewsDetailActivity;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

public class CommentGet {

    Integer id;
    private String group;
    /**
     * Offset of the page to fetch: 0 at first, then the number of comments already held.
     */
    Integer first = 0;
    final Integer max = 15;
    private Long memberId;

    private OnAsyncTaskUpdateListener listener;
    private String message;
    private Context context;
    private Comment[] oldComments;

    public CommentGet(Context context, Integer id, String group, Long memberId) {
        this.context = context;
        this.id = id;
        this.group = group;
        this.memberId = memberId;
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/v3/news/{id}/comments");
        }
        new DownloadTask().execute();
    }

    public void getMore(Comment[] oldComments) {

        this.oldComments = oldComments;
        // Example: with 30 comments held, first becomes 30. message is cleared so an earlier error
        // is not repeated.
        first = oldComments == null ? 0 : oldComments.length;
        message = null;
        new DownloadTask().execute();
    }


    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Joins the old and new arrays, old first. If an old array exists but the page failed, null is
     * returned instead of the old comments. If there is no old array, the new page is returned as
     * it is.
     */
    private Comment[] merge(Comment[] activityList, Comment[] result) {

        if (activityList != null && result != null) {
            List<Comment> list = new ArrayList<Comment>();
            for (Comment n : activityList) {
                list.add(n);
            }
            for (Comment n : result) {
                list.add(n);
            }
            result = new Comment[list.size()];
            list.toArray(result);
        } else if (activityList != null && result == null) {
            result = null;
        }
        return result;
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, Comment[]> {

        @Override
        protected void onPreExecute() {
            // Only pages after the first show progress, and the cast requires context to be a
            // NewsDetailActivity in that case.
            if (first != 0) {
                ((NewsDetailActivity) context).startProgress();
            }
            super.onPreExecute();

        }

        @Override
        protected Comment[] doInBackground(Void... params) {
            Comment[] object = null;
            try {
                object = AndroidServerFactory.getServer().getComment(id, group,
                        first, max, memberId);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                if (e instanceof HttpServerErrorException) {
                    message = ((HttpServerErrorException) e)
                            .getResponseBodyAsString();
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
        protected void onPostExecute(Comment[] result) {

            super.onPostExecute(result);
            // Uses the same first != 0 test as onPreExecute, so progress is cleared only for the
            // later pages that started it.
            if (first != 0) {
                ((NewsDetailActivity) context).clearProgress();
            }
            if (listener != null) {
                listener.getData(merge(oldComments, result), message);
            }
        }

    }
}
