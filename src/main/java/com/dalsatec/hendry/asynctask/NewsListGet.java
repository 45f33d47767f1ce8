/*
 * Pages through news items of one category, 15 at a time, and gives the listener the accumulated
 * list. The constructor and refresh fetch from offset 0. getMore uses the length of the caller's
 * current list as the offset and keeps that list so onPostExecute can append the new page to it.
 * oldNews and first are shared between these entry points and the task, so starting a new call
 * while a task is still running changes the base list that the earlier task merges into.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.News;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

public class NewsListGet {
    private Context           context;
    private String            category;
    private int               first   = 0;
    private int               max     = 15;
    private News[]            oldNews;
    private String            message;
    private OnAsyncTaskUpdateListener listener;

    public NewsListGet(Context context, String category){
        if(!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/tqh/v2/news/index");
        }
        this.context = context;
        this.category = category;
        new DownloadTask().execute();
    }

    /**
     * For example, a list of 15 items sets first to 15, so the next 15 are requested and the
     * listener receives 30. A null list behaves like refresh.
     */
    public void getMore(News[] newsList){
        oldNews  = newsList;
        first = oldNews == null ? 0 : oldNews.length;
        new DownloadTask().execute();
    }

    public void refresh(){
        oldNews  = null;
        first = 0;
        new DownloadTask().execute();
    }


    class DownloadTask extends AsyncTaskEx<Void, Void, News[]> {

        public DownloadTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
            // Cleared on the UI thread before each run so that only this run's failure text
            // reaches the listener.
            message = null;
        }

        @Override
        protected News[] doInBackground(Void... params) {
            News[] object = null;

            try {
                object = AndroidServerFactory.getServer().getNews(first, max, category);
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
        protected void onPostExecute(News[] result) {
            super.onPostExecute(result);
            dismissProgressDialog(context);
            if(listener != null){
                // On failure result is null and merge hands back oldNews, so the listener still
                // gets the list it already had, which is null after refresh.
                listener.getData(merge(oldNews,result), message);
            }
        }
    }

        /**
         * Builds a new array of the old items followed by the new ones, and neither input array is
         * modified.
         */
        private Object merge(News[] oldEntry, News[] newEntry){
        if(newEntry==null){
            return oldEntry;
        }
        List<News> list = new ArrayList<News>();
        if(oldEntry != null){
            for(News obj : oldEntry){
                list.add(obj);
            }
        }
        for(News obj : newEntry){
            list.add(obj);
        }
        News[] temp = new News[list.size()];
        list.toArray(temp);
        return temp;
    }

    public void setListener(OnAsyncTaskUpdateListener listener){
        this.listener = listener;
    }
}
