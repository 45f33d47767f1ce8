/*
 * Loads a member's cards in pages of 15 and hands the earlier cards plus each new page to an
 * update listener with any server error text. The constructor records the member id and starts the
 * first load; getMore continues after the cards passed in and refresh starts from offset 0. Each
 * call starts a new DownloadTask, which reads memberId, first, max and oldCards from this object.
 * The task joins the page to the earlier cards through its own merge.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Card;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

public class MemberCardsGet {
    /**
     * Member whose cards are requested; only the constructor assigns it.
     */
    private Long memberId;
    private Integer first = 0;
    private final Integer max = 15;
    private Context context;
    private String message;
    /**
     * Cards from earlier pages; null after refresh or before any getMore.
     */
    private Card[] oldCards;
    private OnAsyncTaskUpdateListener listener;

    public MemberCardsGet(Context context, Long memberId) {
        this.context = context;
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context,"path", "/api/tqh/v2/member/{id}/coupons");
        }
        this.memberId = memberId;
        new DownloadTask().execute();
    }

    public void getMore(Card[] member) {
        // Sends an analytics event before each further page outside production mode.
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context,"path", "/api/tqh/v2/member/{id}/vips");
        }
        this.oldCards = member;
        // With 15 cards held, first becomes 15, so the next request starts at 15 with max 15.
        this.first = member == null ? 0 : member.length;
        new DownloadTask().execute();
    }

    public void refresh() {
        this.oldCards = null;
        this.first = 0;
        new DownloadTask().execute();
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, Card[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected Card[] doInBackground(Void... arg0) {
            Card[] object = null;
            // Cleared so an error from a previous run is not passed on.
            message = null;
            try {
                object = AndroidServerFactory.getServer().getMemberCards(memberId, first, max);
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
        protected void onPostExecute(Card[] result) {
            super.onPostExecute(result);
            dismissProgressDialog(context);
            if (listener != null) {
                // The listener gets the merged array as an Object, with no category label.
                listener.getData(merge(oldCards, result), message);
            }
        }

        // Appends the loaded page to the earlier cards; keeps the earlier ones if nothing was loaded.
        private Object merge(Card[] oldCards, Card[] result) {
            // The parameter oldCards shadows the outer field that onPostExecute passes in; with 15
            // old cards and 10 new ones the result is a 25-card array with the old cards first,
            // and a failed load returns the old array unchanged.
            if (result != null) {
                List<Card> cardList = new ArrayList<Card>();
                if (oldCards != null) {
                    for (Card card : oldCards) {
                        cardList.add(card);
                    }
                }
                for (Card card : result) {
                    cardList.add(card);
                }
                Card[] newCards = new Card[cardList.size()];
                cardList.toArray(newCards);
                return newCards;
            } else {
                return oldCards;
            }
        }
    }

    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }
}
