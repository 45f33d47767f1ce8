/*
 * Loads the members a given member follows, fifteen at a time, and builds up an array on the
 * client one page after another. The constructor fetches the first page. getMore asks for the page
 * that starts after the members already held, and update drops them and starts again from zero.
 * Each DownloadTask reads the shared first, max and oldMembers fields. When it finishes, it joins
 * the held members with the new page and gives the combined array to the listener.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

public class FocusGet {
    private Context context;
    private String message;
    private Long id;
    private OnAsyncTaskUpdateListener listener;


    /**
     * Offset of the next page to request. It is taken from the length of the caller's current
     * array, not from a page counter.
     */
    private Integer first = 0;
    private final Integer max = 15;
    /**
     * Members already shown, which merge puts in front of each new page. Null means the next
     * result stands on its own.
     */
    private Member[] oldMembers;

    public FocusGet(Context context, Long id) {


        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onEvent(context, "path", "/api/tqh/v2/member/focus/{id}/index");


        this.context = context;
        this.id = id;
        new DownloadTask().execute();
    }

    public void getMore(Member[] members) {
        this.oldMembers = members;
        // With 15 members already loaded, first becomes 15 and the task asks for items 15 to 29. A
        // null array starts again at offset 0.
        first = members == null ? 0 : members.length;
        new DownloadTask().execute();
    }

    public void update() {
        this.oldMembers = null;
        first = 0;
        new DownloadTask().execute();
    }

    public void setListener(OnAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, Member[]> {
        public DownloadTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // One FocusGet can run several tasks, so the message is cleared here; otherwise an old
            // error would be reported along with a later successful page.
            message = null;
            showLoadingProgressDialog(context);
        }

        @Override
        protected Member[] doInBackground(Void... params) {
            Member[] object = null;
            try {
                object = AndroidServerFactory.getServer().getMemberFocus(id, first, max);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                if (e instanceof HttpServerErrorException) {
                    message = ((HttpServerErrorException) e).getResponseBodyAsString();
                    message = ParseJson.getStatusAsString(message);
                    Log.e("HttpServerErrorException", message);
                } else {
                    String msg = e.getMessage();
                    if (msg != null)
                        Log.e("asynctask", msg);
                }
            }
            return object;
        }

        @Override
        protected void onPostExecute(Member[] object) {
            super.onPostExecute(object);
            dismissProgressDialog(context);
            if (listener != null) {
                listener.getData(merge(oldMembers, object), message);
            }
        }

        /**
         * Joins olds and then news in order; for example, 15 old and 7 new give a 22-element
         * array. If the new page is null because the request failed, the old array is returned
         * unchanged, so a failed load-more keeps the current list. If both are null, the result is
         * null.
         */
        private Object merge(Member[] olds, Member[] news) {
            Member[] result;
            if (news != null) {
                List<Member> list = new ArrayList<Member>();
                if (olds != null) {
                    for (Member o : olds) {
                        list.add(o);
                    }
                }

                for (Member o : news) {
                    list.add(o);
                }
                result = new Member[list.size()];
                list.toArray(result);
            } else {
                result = olds;
            }
            return result;
        }
    }
}
