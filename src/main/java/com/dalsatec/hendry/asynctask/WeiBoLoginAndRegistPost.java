/*
 * Logs in or registers a Weibo member by posting the Member together with the app's city code,
 * then passes the returned Member and a message to a listener. Progress shows either as a loading
 * dialog or, when a Handler is given, as Handler messages: what 3 before the request, 5 after it,
 * and 2 when the server's error status carries code "302". The constructor starts the first
 * request, and register() sends a new Member with the same city code. Server error bodies are
 * parsed into a Status, which decides the text the listener gets.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 微博用户的登录及注册
 */

public class WeiBoLoginAndRegistPost {

    private Context context;
    private Member member;
    /**
     * The city code is read once, at construction, from MainApplication; register() keeps using it
     * even if the app's value changes later.
     */
    private String locality;
    private String message;
    private String errorCode;
    /**
     * Status parsed from the last server error body. register() resets neither this field nor
     * errorCode.
     */
    private Status status;
    private OnAsyncTaskUpdateListener listener;
    /**
     * Null when the two-argument constructor is used. When it is set, onPreExecute and
     * onPostExecute send Handler messages instead of showing and dismissing the dialog.
     */
    private Handler handler;


    public WeiBoLoginAndRegistPost(Context context, Member member) {
        this.context = context;
        this.member = member;
        locality = MainApplication.getInstance().cityCode;
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/tqh/v2/member/weibo/login");
        }
        new DownloadTask().execute();
    }

    public WeiBoLoginAndRegistPost(Context context, Member member, Handler handler) {
        this.context = context;
        this.member = member;
        this.handler = handler;
        locality = MainApplication.getInstance().cityCode;
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/tqh/v2/member/weibo/login");
        }
        new DownloadTask().execute();
    }

    public void register(Member member) {
        this.member = member;
        // Only message is cleared; errorCode and status keep the values from the previous run.
        message = null;
        new DownloadTask().execute();
    }

    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, Member> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With a Handler, what 3 announces the start and no dialog is shown.
            if (handler != null) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            } else {
                showLoadingProgressDialog(context);
            }
        }

        @Override
        protected Member doInBackground(Void... params) {
            Member object = null;
            try {
                object = AndroidServerFactory.getServer().postWeiBoLoginAndRegist(locality, member);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                if (e instanceof HttpServerErrorException) {
                    // message first holds the raw body. It is replaced only when the parsed Status
                    // is "success", or is "error" with a non-null error message; otherwise the raw
                    // body reaches the listener.
                    message = ((HttpServerErrorException) e).getResponseBodyAsString();
                    status = ParseJson.getStatusAsModel(message);
                    if (status != null) {
                        if ("success".equals(status.getStatus())) {
                            message = "操作成功";
                        } else if ("error".equals(status.getStatus()) && status.getErrorMessage() != null) {
                            message = status.getErrorMessage();
                        }
                        errorCode = status.getCode();
                        // Example: an error body whose Status code is "302" sends what 2 to the
                        // Handler from doInBackground, before onPostExecute sends what 5. Without
                        // a Handler, the code is only stored.
                        if (errorCode != null && errorCode.equals("302") && handler != null) {
                            Message meg = new Message();
                            meg.what = 2;
                            handler.sendMessage(meg);
                        }
                    }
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
        protected void onPostExecute(Member result) {
            super.onPostExecute(result);
            // Sends what 5 after both success and failure, pairing with the what 3 sent at the
            // start.
            if (handler != null) {
                Message msg = new Message();
                msg.what = 5;
                handler.sendMessage(msg);
            } else {
                dismissProgressDialog(context);
            }
            if (listener != null) {
                listener.getData(result, message);
            }
        }
    }

}
