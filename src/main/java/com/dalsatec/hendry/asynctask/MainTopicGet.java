/*
 * Loads the city discussion list in pages, filtered by a city and a type, and reports the earlier
 * entries plus the new page to a listener with any server error text and the category. The
 * constructor starts the first load; update can change city and type while appending, and getMore
 * appends with the current filters. refresh reloads from the start with the same filters, and
 * refreshByCityCode reloads from the start for a new city. All of these only set the shared fields
 * and start a new DownloadTask, which reads them when it runs.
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

public class MainTopicGet {
    /**
     * type and city are the filters sent with every request; only the constructor, update and
     * refreshByCityCode change them.
     */
    private int type;
    private String city;
    private String category;
    /**
     * Offset of the first entry requested.
     */
    private int first = 0;
    int max = 15;
    private Context context;
    private String message;
    private Entry[] oldEntry;
    private OnAsyncTaskDataListener listener;

    public MainTopicGet(Context context, String city, int type, String category) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context,"path", "/api/tqh/v2/club/discussions/index");
        }
        this.context = context;
        this.first = 0;
        this.city = city;
        this.type = type;
        this.category = category;
        new DownloadTask().execute();
    }

    /**
     * Keeps the given entries and continues after them under the new city and type, so with 15 old
     * entries the request uses first 15.
     */
    public void update(String city, int type, Entry[] oldCards) {
        this.city = city;
        this.type = type;
        this.oldEntry = oldCards;
        this.first = oldCards == null ? 0 : oldCards.length;
        new DownloadTask().execute();
    }

    public void getMore(Entry[] member) {
        this.oldEntry = member;
        this.first = member == null ? 0 : member.length;
        new DownloadTask().execute();
    }

    public void refresh() {
        this.oldEntry = null;
        this.first = 0;
        new DownloadTask().execute();
    }

    /**
     * Drops earlier entries so a list from the old city is not mixed with the new one.
     */
    public void refreshByCityCode(String city) {
        this.oldEntry = null;
        this.first = 0;
        this.city = city;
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
            // Cleared at the start of each run so a former error text is not passed on.
            message = null;
            try {
                object = AndroidServerFactory.getServer().getMainTopic(city, type, first, max);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // Only server errors produce a message; IOException and other runtime failures
                // leave it null and the result null.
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
            // The listener receives merge's result, an Entry array or null, as an Object.
            if (listener != null) {
                listener.getDataSort(merge(oldEntry,result), message,category);
            }
        }
    }

    public void setListener(OnAsyncTaskDataListener listener) {
        this.listener = listener;
    }

    // Appends the loaded page to the earlier entries; keeps the earlier ones if nothing was loaded.
    private Object merge(Entry[] oldCards, Entry[] result) {
        // A null page means the request failed, so the earlier entries are returned unchanged; 30
        // old and 15 new give an array of 45 in that order.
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
