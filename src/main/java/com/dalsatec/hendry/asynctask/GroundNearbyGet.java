/*
 * Pages through nearby members from getGroundNearby, filtered by a city code and member ID,
 * fifteen per request, and passes the listener the combined list. The constructor loads the first
 * page with the given code and ID; getMore and update replace both values on each call, so a later
 * page can use a different code than earlier ones. getMore continues after the members the caller
 * already has, while update restarts at zero and drops them. Each run shows a loading dialog,
 * clears message, fetches, then dismisses the dialog and merges the page behind oldMember.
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
 * 周围 主页面 / 排序
 * 
 */
public class GroundNearbyGet {

	private Context context;

	private String code;
	private Long memberId;
	private Member[] oldMember;
	private Integer first = 0;
	private final Integer max = 15;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param code
	 *            城市编码 ""
	 * @param id
	 *            会员ID 0 L
	 */
	public GroundNearbyGet(Context context, String code, Long id) {
		super();
		this.context = context;
		this.code = code;
		this.memberId = id;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "/api/tqh/v2/member/nearbyMember");

		}
		new DownloadTask().execute();
	}

	/**
	 * 加载更多
	 * 
	 * @param member
	 *            旧数据原样返回会merge
	 */
	public void getMore(Member[] member, String code, Long memberId) {
		this.oldMember = member;
		this.code = code;
		// The offset equals the number of members held: passing 45 gives first = 45, so the server
		// returns up to 15 members starting there.
		this.first = member == null ? 0 : member.length;
		this.memberId = memberId;

		new DownloadTask().execute();
	}

	/**
	 * 刷新
	 * 
	 */
	public void update(String code, Long memberId) {
		this.code = code;
		// With the old array dropped, merge returns only the fresh page, or null if that fetch
		// fails.
		this.oldMember = null;
		this.first = 0;
		this.memberId = memberId;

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
			message = null;
			try {
				object = AndroidServerFactory.getServer().getGroundNearby(code,
						first, max, memberId);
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
		 * Returns oldMember unchanged when the fetch failed (result null); otherwise it copies old
		 * then new into one new array, so 15 old and 7 new give 22.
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
