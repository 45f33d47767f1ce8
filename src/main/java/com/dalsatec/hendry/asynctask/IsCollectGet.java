/*
 * Asks the server in the background whether a member has collected a place, and passes the result
 * to a listener on the UI thread. Both constructors, update and isCollect store their arguments in
 * the shared fields and start a new DownloadTask straight away. The task reads id, memberId and
 * position from those fields when it runs. A result that is not null is cast to Status and stamped
 * with the stored position. Because the task starts inside the constructor, setListener must be
 * called before the result is delivered, or the result is dropped.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class IsCollectGet {
    /**
     * -1 means no position. onPostExecute then leaves the Status untouched. A position set once is
     * kept across later update and isCollect calls.
     */
    private int position = -1;
    private Integer id;
    private Long memberId;
    private Context context;
    private OnAsyncTaskUpdateListener listener;
    private String message;

    public IsCollectGet(int position,Context context,Integer id,Long memberId){
        // Outside production mode, the request path is recorded as a Umeng analytics event. Every
        // entry point in these classes does the same.
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context,"path","/api/tqh/v2/place/{id}/join/{memberId}");
        }
        this.position = position;
        this.context=context;
        this.memberId=memberId;
        this.id=id;
        new DownloadTask().execute();
    }

    /**
     * Leaves position at -1, so results from this constructor carry no position unless isCollect
     * sets one later.
     */
    public IsCollectGet(Context context,Integer id,Long memberId){
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context,"path","/api/tqh/v2/place/{id}/join/{memberId}");
        }
        this.context=context;
        this.memberId=memberId;
        this.id=id;
        new DownloadTask().execute();
    }
    /**
     * Keeps the context and position already stored and replaces only the ids before starting a
     * fresh request.
     */
    public void update(Integer id,Long memberId){
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context,"path","/api/tqh/v2/place/{id}/join/{memberId}");
        }
        this.memberId=memberId;
        this.id=id;
        new DownloadTask().execute();
    }
    /**
     * 设置位置用
     */
    public void isCollect(int position,Integer id){
        // Keeps the memberId from the earlier call and records the position that the next result
        // will carry.
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context,"path","/api/tqh/v2/place/{id}/join/{memberId}");
        }
        this.position = position;
        this.id=id;
        new DownloadTask().execute();
    }


    class DownloadTask extends AsyncTaskEx<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Void... arg) {
            // Stays null when the call throws, so the listener then receives a null result.
            Object object = null;
            try {
                object = AndroidServerFactory.getServer().getIsCollect(id,memberId);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // A server error is a Spring HttpServerErrorException. Its response body is turned
                // into a status string by ParseJson and kept in the shared message field, which
                // onPostExecute hands to the listener. The second assignment replaces the raw
                // body.
                if (e instanceof HttpServerErrorException) {
                    String responseBody = ((HttpServerErrorException) e)
                            .getResponseBodyAsString();
                    message = responseBody;
                    message = ParseJson.getStatusAsString(responseBody);
                    Log.e("HttpServerErrorException", message);
                } else {
                    // This local variable hides the field, so other runtime errors are only logged
                    // and do not change what the listener is told.
                    String message = e.getMessage();
                    if (message != null) {
                        Log.e("asynctask", message);
                    }
                }
            }
            return object;
        }

        @Override
        protected void onPostExecute(Object isCollectResult) {
            super.onPostExecute(isCollectResult);
            if (isCollectResult!= null) {
                // Relies on getIsCollect returning a Status. Any other type would throw
                // ClassCastException here on the UI thread.
                Status status = (Status) isCollectResult;
                if (position != -1)
                    status.setPosition(position);
            }
            // Also reached when the result is null, so the listener sees both failures and
            // successes.
            if (listener != null)
                listener.getData(isCollectResult,message);
        }
    }
    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }
}
