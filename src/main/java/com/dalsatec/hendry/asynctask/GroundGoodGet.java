/*
 * Pages through the member list from getGroundGood, fifteen per request, and gives the listener
 * everything loaded so far. The constructor loads the first page; getMore continues after the
 * members the caller already holds, and update starts over from zero. Each run shows a loading
 * dialog in onPreExecute, fetches, then dismisses it in onPostExecute and merges the new page
 * behind oldMember. All runs share first, oldMember and message, so starting a run while another
 * is pending changes what the earlier one merges with.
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

/**
 * 我的牛币好 主页面
 * 
 */
public class GroundGoodGet {

	private Context context;

	private Member[] oldMember;
	private Integer first = 0;
	private final Integer max = 15;

	public GroundGoodGet(Context context) {
		super();
		this.context = context;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/member/niubiMember");

		}
		new DownloadTask().execute();
	}

	/**
	 * 加载更多
	 * 
	 * @param member
	 *            旧数据原样返回会merge
	 */
	public void getMore(Member[] member) {
		this.oldMember = member;
		// The offset is the count already held: with 15 members first becomes 15 and the server is
		// asked for up to max members from position 15 on.
		this.first = member == null ? 0 : member.length;

		new DownloadTask().execute();
	}

	/**
	 * 刷新
	 * 
	 */
	public void update() {
		this.oldMember = null;
		this.first = 0;

		new DownloadTask().execute();
	}

	private OnAsyncTaskUpdateListener listener;
	private String message;

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Member[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Member[] doInBackground(Void... params) {
			Member[] object = null;
			// Cleared on each run so an error text from an earlier page is not reported with a
			// later successful one.
			message = null;
			try {
				object = AndroidServerFactory.getServer().getGroundGood(first,
						max);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				if (e instanceof HttpServerErrorException) {
					message = ((HttpServerErrorException) e)
							.getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				} else {
					String tag = e.getMessage();
					if (tag != null) {
						Log.e("asynctask", tag);
					}
				}
			}
			return object;
		}

		@Override
		protected void onPostExecute(Member[] result) {
			super.onPostExecute(result);

			dismissProgressDialog(context);
			if (listener != null) {
				listener.getData(merge(oldMember, result),
						message);
			}
		}

		/**
		 * On failure result is null and the old array comes back unchanged (null after update);
		 * otherwise a new array holds old members then new ones, e.g. 15 old plus 15 new gives 30.
		 */
		private Object merge(Member[] oldMember, Member[] result) {
			if (result != null) {
				List<Member> venues = new ArrayList<Member>();
				if (oldMember != null) {
					for (Member venue : oldMember) {
						venues.add(venue);
					}
				}
				for (Member venue : result) {
					venues.add(venue);
				}
				result = new Member[venues.size()];
				venues.toArray(result);
				return result;
			}
			return oldMember;
		}
	}
}
