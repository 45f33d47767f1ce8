/*
 * Loads venues whose name matches a search term in the application's current city, one page at a
 * time, and hands the growing list to a listener. The constructor and each public method set the
 * shared fields name, first and oldClubs, then start a new DownloadTask that reads those fields
 * when it runs. The task fetches at most max venues from offset first, and onPostExecute appends
 * them to oldClubs before calling the listener. A server error response is reduced to a status
 * string in message and passed alongside the data.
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

public class RoomSearchGet {
    private OnAsyncTaskUpdateListener listener;
    private Context context;
    /**
     * Venues already delivered to the caller; each new page is appended to this array, and null
     * means the next result starts a fresh list.
     */
    private Venue[] oldClubs;
    /**
     * Offset of the first venue to request, e.g. after getMore with 30 loaded venues first is 30,
     * so the server returns the third page of 15.
     */
    private Integer first = 0;
    /**
     * Page size sent with every request.
     */
    private final Integer max = 15;
    private String city;
    private String name;
    private String message;

    public RoomSearchGet(Context context, String name) {
        this.context = context;
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path",
                    "/api/tqh/v2/place/find");
        }
        this.name = name;
        // The city is read once here, so later searches from this instance keep using it even if
        // the application's city code changes.
        this.city = MainApplication.getInstance().cityCode;
        // The first page starts loading inside the constructor, so callers attach the listener
        // right after construction; the task checks the listener only when it completes.
        new DownloadTask().execute();
    }

    /**
     * Starts a new search with a different name, clearing earlier results and rewinding the offset
     * so the listener receives only the new matches.
     */
    public void Search(String name){
        this.name=name;
        oldClubs = null;
        first = 0;
        new DownloadTask().execute();
    }

    /**
     * Requests the page that follows the given venues; passing null loads from offset 0 with
     * nothing to append to.
     */
    public void getMore(Venue[] venues) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path",
                    "/api/tqh/v2/club/recommend/index");
        }
        oldClubs = venues;
        first = venues == null ? 0 : venues.length;
        new DownloadTask().execute();

    }

    /**
     * Reloads from the first page with the current name and drops earlier results.
     */
    public void update() {
        oldClubs = null;
        first = 0;
        new DownloadTask().execute();
    }

    /**
     * Only the name changes here; first and oldClubs keep their last values, so the request uses
     * the current offset and its result is appended to the venues kept from the last getMore.
     */
    public void searchClub(String name) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path",
                    "/api/tqh/v2/club/recommend/index");
        }
        this.name = name;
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
            // Cleared on each run so a status text from an earlier failed request is not sent with
            // a later result.
            message = null;
            try {
                object = AndroidServerFactory.getServer().getRoomSearch(name, city, first, max);
            } catch (IOException e) {
                // An IO failure leaves object and message null, so the listener receives the
                // previous list unchanged.
                e.printStackTrace();
            } catch (RuntimeException e) {
                // Only a server error response yields a message, parsed from its body into a
                // status string; other runtime failures are logged and leave message null.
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
                // With 15 old venues and a page of 15 the listener gets 30 venues; if the request
                // failed it gets oldClubs as they were, which is null on a first load.
                listener.getData(merge(oldClubs, result), message);
            }
        }

        // Appends the newly loaded page to the already loaded venues
        private Object merge(Venue[] oldVenues, Venue[] result) {
            Venue[] newVenues;
            // A null result means the request failed, so the existing list is returned rather than
            // an empty one.
            if (result != null) {
                List<Venue> list = new ArrayList<Venue>();
                if (oldVenues != null) {
                    for (Venue venue : oldVenues) {
                        list.add(venue);
                    }
                }
                for (Venue venue : result) {
                    list.add(venue);
                }
                // The array is sized exactly so toArray fills it in place, keeping the old venues
                // first and the new page after them in server order.
                newVenues = new Venue[list.size()];
                list.toArray(newVenues);
            } else {
                newVenues = oldVenues;
            }
            return newVenues;
        }
    }
}
