/*
 * Fetches VIP card-room venues page by page, 15 at a time, for the current district, user location
 * and an id, appending each page to the venues already loaded. The constructor takes the district
 * code from the application instance and starts the first request. getMore continues after the
 * venues it is given, the update overloads reload from the start (one of them also changes the
 * id), and getData changes the district and reloads. Each run reads latitude and longitude from
 * the application instance at request time, so they may differ between pages. When a request ends,
 * the merged array and any server status message go to the listener.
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
 *
 * @description:会员——包间特惠
 */
public class CardRoomListGet {

    private OnAsyncTaskUpdateListener listener;

    /** 显示的记录的开始下标 */
    private Integer first = 0;

    /** 每页的记录数 */
    private final Integer max = 15;

    /** 区 */
    private String cityCode;

    /** 服务器返回的消息提示 */
    private String message;

    /** 之前取得的数据 */
    private Venue[] oldVenues;

    /**
     * 会员或按区查询
     */
    private Integer id;

    private Context context;

    public CardRoomListGet(Context context, Integer id) {
        this.context = context;
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path",
                    "/api/tqh/v2/member/vip/{id}/places");
        }
        // Read once here; afterwards only getData changes it.
        cityCode = MainApplication.getInstance().cityCode;
        this.id = id;
        new DownloadTask().execute();
    }

    /**
     * 加载更多
     */
    public void getMore(Venue[] venuesOld) {
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path",
                    "/api/tqh/v2/member/vip/{id}/places");
        }
        oldVenues = venuesOld;
        // For example, 30 venues already shown give first = 30, so the request asks for records
        // from 30 onward, at most 15 of them.
        first = venuesOld == null ? 0 : venuesOld.length;
        new DownloadTask().execute();
    }

    /**
     * 下来刷新
     */
    public void update() {
        // Dropping the kept venues makes the next result replace the list instead of extending it.
        oldVenues = null;
        first = 0;
        new DownloadTask().execute();
    }

    /**
     * 下来刷新
     */
    public void update(Integer id) {
        // Like update(), but also replaces the id sent with each later request.
        this.id = id;
        oldVenues = null;
        first = 0;
        new DownloadTask().execute();
    }

    /**
     * 根据城市改变更新
     */
    public void getData(String cityCodeOld) {
        // Changes the district and reloads from the first record, dropping venues loaded before.
        this.cityCode = cityCodeOld;
        oldVenues = null;
        first = 0;
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path",
                    "/api/tqh/v2/member/vip/{id}/places");
        }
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
            // Reset on each run so a previous server error message is not reported with a later
            // success.
            message = null;
            // Location is read in the background step, when the request is made, not at
            // construction.
            String lat = MainApplication.getInstance().lat;
            String lng = MainApplication.getInstance().lng;
            try {
                object =
                        AndroidServerFactory.getServer().getCardRoomList(lat, lng,
                                cityCode, id, first, max);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                if (e instanceof HttpServerErrorException) {
                    message = ((HttpServerErrorException) e).getResponseBodyAsString();
                    message = ParseJson.getStatusAsString(message);
                    Log.e("HttpServerErrorException", message);
                } else {
                    String error = e.getMessage();
                    if (error != null) {
                        Log.e("asynctask", error);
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
                listener.getData(merge(oldVenues, result), message);
            }
        }


        /**
         * Appends the new page to the kept venues; for example, 30 kept and 15 new give 45. A null
         * page, as after any failed request, returns the kept array as is. After a reload that
         * array is null, so the listener then gets null.
         */
        private Object merge(Venue[] venuesOld, Venue[] venueNew) {
            Venue[] results;
            if (venueNew != null) {
                List<Venue> venues = new ArrayList<Venue>();
                if (venuesOld != null) {
                    for (Venue venue : venuesOld) {
                        venues.add(venue);
                    }
                }
                for (Venue venue : venueNew) {
                    venues.add(venue);
                }
                results = new Venue[venues.size()];
                venues.toArray(results);
            } else {
                results = venuesOld;
            }
            return results;
        }
    }
}
