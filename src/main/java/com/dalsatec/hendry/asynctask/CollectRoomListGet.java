/*
 * Loads a member's saved venues page by page on a background task and hands the growing list to a
 * listener. The constructor requests the first page at once, getMore requests the page after the
 * venues already held, and update starts over from the beginning. Each DownloadTask run reads the
 * shared fields first, max, memberId and oldVenues, and writes message on a server error. When the
 * run completes, the listener gets the old venues joined with the new page, plus message.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.entity.Venue;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 我的收藏－场馆列表
 */
public class CollectRoomListGet {

    private OnAsyncTaskUpdateListener listener;
    /**
     * Offset of the next page: 0 for the first page, otherwise the number of venues already held.
     */
    private Integer first = 0;
    /**
     * Page size sent with every request.
     */
    private final Integer max = 15;
    private Long memberId;
    private String message;
    private Context context;
    /**
     * Venues from earlier pages, placed in front of each new page; null when starting over.
     */
    private Venue[] oldVenues;


    public CollectRoomListGet(Context context, Long memberId) {
        this.context = context;
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/tqh/v2/member/{id}/places");
        }
        this.memberId = memberId;
        // The first page is requested as soon as the object is built, with first still 0.
        new DownloadTask().execute();
    }

    public void getMore(Venue[] oldVenues) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/tqh/v2/member/{id}/places");
        }
        this.oldVenues = oldVenues;
        // Example: with 15 venues already shown, first becomes 15 and the request asks for up to
        // 15 more. A null array restarts at 0.
        first = oldVenues == null ? 0 : oldVenues.length;
        new DownloadTask().execute();
    }


    public void update() {
        oldVenues = null;
        first = 0;
        new DownloadTask().execute();
    }

    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, Venue[]> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected Venue[] doInBackground(Void... params) {
            Venue[] object = null;
            // Cleared on every run so an error from an earlier page is not handed to the listener
            // with a later, successful result.
            message = null;
            // The coordinates currently held by MainApplication are sent with the request.
            String lat = MainApplication.getInstance().lat;
            String lng = MainApplication.getInstance().lng;
            try {
                object = AndroidServerFactory.getServer().getCollectRoomList(memberId, lat, lng, first, max);
            } catch (IOException e) {
                // An I/O failure only prints the trace, so both the result and message stay null.
                e.printStackTrace();
            } catch (RuntimeException e) {

                // A server error body is reduced by ParseJson.getStatusAsString to the text passed
                // on as message. Other runtime exceptions are only logged.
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
        protected void onPostExecute(Venue[] result) {

            super.onPostExecute(result);
            dismissProgressDialog(context);
            if (listener != null) {
                // The listener receives the merged array, not just the new page.
                listener.getData(merge(oldVenues, result), message);
            }
        }

        private Object merge(Venue[] activityList, Venue[] result) {

            // If the page failed (null result), the old venues are returned unchanged, so the list
            // shown is kept. Example: 15 old and 10 new give a 25-element array with the old ones
            // first.
            Venue[] venues = activityList;
            if (result != null) {
                List<Venue> list = new ArrayList<Venue>();
                if (activityList != null) {
                    for (Venue n : activityList) {
                        list.add(n);
                    }
                }
                for (Venue n : result) {
                    list.add(n);
                }
                venues = new Venue[list.size()];
                list.toArray(venues);
            }
            return venues;
        }
    }
}
