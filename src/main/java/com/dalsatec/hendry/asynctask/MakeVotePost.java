/*
 * Sends a vote for a member as soon as it is constructed and reports the server's answer to one of
 * two listeners. The background step posts votes and member. onPostExecute treats a non-null
 * result as a Status and, when its status is "success", replaces message with a fixed success
 * text. The data listener, if set, takes precedence and also gets the label "vote" and count;
 * otherwise the update listener gets the result and message.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class MakeVotePost {
    /**
     * Holds a server error text or, after a successful vote, the success text; it is not reset
     * before the post.
     */
    private String message;
    private OnAsyncTaskDataListener listener;
    private OnAsyncTaskUpdateListener updateListener;
    private String votes;
    private Context context;
    private Member member;
    /**
     * Passed back to the data listener with the result; stays 0 when the three-argument
     * constructor is used.
     */
    private int count;

    public MakeVotePost(Context context, String votes, Member member, int count) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context,"path", "/api/tqh/v2/club/dscn/vote");
        }
        this.context = context;
        this.member = member;
        this.votes = votes;
        this.count = count;
        new DownloadTask().execute();
    }

    /**
     * Sends no analytics event and leaves count at 0.
     */
    public MakeVotePost(Context context, String votes, Member member) {
        this.context = context;
        this.member = member;
        this.votes = votes;
        // Posts at once; both listeners are read only in onPostExecute, so they must be set before
        // the task finishes.
        new DownloadTask().execute();
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected Object doInBackground(Void... arg0) {
            Object object = null;
            try {
                object = AndroidServerFactory.getServer().postVote(votes, member);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                if (e instanceof HttpServerErrorException) {
                    message = ((HttpServerErrorException) e).getResponseBodyAsString();
                    message = ParseJson.getStatusAsString(message);
                    Log.e("HttpServerErrorException", message);
                } else {
                    String errmsg = e.getMessage();
                    if (errmsg != null) {
                        Log.e("asynctask", errmsg);
                    }
                }
            }
            return object;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            dismissProgressDialog(context);
            if(result!=null){
                // The cast assumes postVote returns a Status whenever it returns anything.
                Status status = (Status) result;
                if(status.getStatus().equals("success")){
                    message="投票成功";
                }
            }
            // Only one listener is called; the update listener is used only when no data listener
            // is set.
            if(listener!=null){
                listener.getDataSort(result, message,"vote",count);
            }else if(updateListener!=null){
                updateListener.getData(result, message);
            }
        }
    }

    public void setListener(OnAsyncTaskDataListener listener) {
        this.listener = listener;
    }

    public void setUpdateListener(OnAsyncTaskUpdateListener updateListener) {
        this.updateListener = updateListener;
    }
}
