/*
 * Loads the video discussion list in pages of 15 and gives a listener the earlier entries plus
 * each new page, with the error text and the fixed category label "video". The constructor starts
 * the first load, getMore continues after the entries passed in, and refresh starts again from
 * offset 0. Each call starts a new DownloadTask that reads first, max and oldEntry from this
 * object. merge keeps the earlier entries when a page fails.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

public class MainVideosGet {
    private String category;
    /**
     * Boxed offset; starts at 0 and is set to the number of entries held before each getMore.
     */
    private Integer first = 0;
    private final Integer max = 15;
    private Context context;
    private String message;
    private Entry[] oldEntry;
    private OnAsyncTaskDataListener listener;

    public MainVideosGet(Context context) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context,"path", "/api/tqh/v2/club/discussions/video");
        }
        // Fixed label passed to the listener so it can tell this list from others.
        category = "video";
        this.context = context;
        // first keeps its initial 0 here, so the first request starts at the beginning.
        new DownloadTask().execute();
    }

    public void getMore(Entry[] member) {
        this.oldEntry = member;
        // For a null array the request starts at 0, like refresh, with oldEntry left null.
        this.first = member == null ? 0 : member.length;
        new DownloadTask().execute();
    }

    public void refresh() {
        this.oldEntry = null;
        this.first = 0;
        new DownloadTask().execute();
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, Entry[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected Entry[] doInBackground(Void... arg0) {
            Entry[] object = null;
            // Cleared so an error text from a former run is not reported again.
            message = null;
            try {
                object = AndroidServerFactory.getServer().getMainVideos(first, max);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // Server errors give a status text from the response body; other runtime failures
                // are logged when they carry a message.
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
        protected void onPostExecute(Entry[] result) {
            super.onPostExecute(result);
            dismissProgressDialog(context);
            if (listener != null) {
                listener.getDataSort(merge(oldEntry, result), message,category);
            }
        }
    }

    public void setListener(OnAsyncTaskDataListener listener) {
        this.listener = listener;
    }

    // Appends the loaded page to the earlier entries; keeps the earlier ones if nothing was loaded.
    private Object merge(Entry[] oldCards, Entry[] result) {
        // With 15 old and 15 new entries the listener gets 30; if the page is null it gets the old
        // array, or null after refresh.
        if (result != null) {
            List<Entry> cardList = new ArrayList<Entry>();
            if (oldCards != null) {
                for (Entry card : oldCards) {
                    cardList.add(card);
                }
            }
            for (Entry card : result) {
                cardList.add(card);
            }
            Entry[] newCards = new Entry[cardList.size()];
            cardList.toArray(newCards);
            return newCards;
        } else {
            return oldCards;
        }
    }
}
