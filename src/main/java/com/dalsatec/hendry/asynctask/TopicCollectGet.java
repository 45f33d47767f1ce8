/*
 * Loads a member's entries page by page and hands the accumulated list to a listener. The
 * constructor, getMore and update set the shared fields first and oldEntry, then start a new
 * DownloadTask that reads them when it runs. The task requests at most max entries from offset
 * first via getTopicCollect, and onPostExecute appends them to oldEntry before calling the
 * listener with the merged array and any error text. The first page is requested during
 * construction.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

public class TopicCollectGet {
    private OnAsyncTaskUpdateListener listener;
    private Context context;
    /**
     * Entries the caller already holds; each page is appended to this array, and null means the
     * next result starts a fresh list.
     */
    private Entry[] oldEntry;
    /**
     * Offset of the first entry to request, e.g. getMore with 15 loaded entries sets it to 15 so
     * the server returns the second page.
     */
    private Integer first = 0;
    /**
     * Page size sent with every request.
     */
    private final Integer max = 15;
    private String message;
    private Long id;

    public TopicCollectGet(Context context, Long id) {
        this.context = context;
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path",
                    "api/tqh/v2/member/{id}/discussion");
        }
        this.id = id;
        // Loading starts here, so the listener should be set right after construction; the task
        // reads it only when it completes.
        new DownloadTask().execute();
    }

    /**
     * Requests the page after the given entries; passing null loads from offset 0 with nothing to
     * append to.
     */
    public void getMore(Entry[] venues) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path",
                    "api/tqh/v2/member/{id}/discussion");
        }
        oldEntry = venues;
        first = venues == null ? 0 : venues.length;
        new DownloadTask().execute();

    }

    /**
     * Reloads from the first page and discards the entries held so far.
     */
    public void update() {
        oldEntry = null;
        first = 0;
        new DownloadTask().execute();
    }

    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, Entry[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected Entry[] doInBackground(Void... params) {
            Entry[] object = null;
            // Reset on each run so a status text from an earlier failure is not passed with a
            // later result.
            message = null;
            try {
                object = AndroidServerFactory.getServer().getTopicCollect(id,
                        first, max);
            } catch (IOException e) {
                // An IO failure leaves object null, so the listener receives the previously loaded
                // entries unchanged.
                e.printStackTrace();
            } catch (RuntimeException e) {
                // Only a server error sets message. Other failures are logged and leave message
                // null.
                if (e instanceof HttpServerErrorException) {
                    message =
                            ((HttpServerErrorException) e).getResponseBodyAsString();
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
        protected void onPostExecute(Entry[] result) {
            super.onPostExecute(result);
            dismissProgressDialog(context);
            if (listener != null) {
                // With 15 old entries and a 15-entry page the listener gets 30; if the request
                // failed it gets oldEntry as it was, null on a first load.
                listener.getData(merge(oldEntry, result), message);
            }
        }

        // Appends the newly loaded page to the already loaded entries
        private Object merge(Entry[] oldVenues, Entry[] result) {
            Entry[] newVenues;
            // A null result means the request failed, so the existing entries are returned instead
            // of an empty array.
            if (result != null) {
                List<Entry> list = new ArrayList<Entry>();
                if (oldVenues != null) {
                    for (Entry venue : oldVenues) {
                        list.add(venue);
                    }
                }
                for (Entry venue : result) {
                    list.add(venue);
                }
                // Exact sizing lets toArray fill this array in place, old entries first and the
                // new page after them.
                newVenues = new Entry[list.size()];
                list.toArray(newVenues);
            } else {
                newVenues = oldVenues;
            }
            return newVenues;
        }
    }
}
