/*
 * Loads a club's members for one category in pages of up to 20 and reports the list so far to a
 * listener together with that category. getMore keeps the members already shown and uses their
 * count as the offset, so merge can append the next page; passing null restarts from the first
 * page. Results are delivered through getDataSort, which also receives the queried category.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

public class ClubMemberGet {
	private Context context;
	private int id;
	private String category;
	private Member[] oldMembers;
	private OnAsyncTaskDataListener listener;
	private String message;
	private Integer first = 0;
	/**
	 * Page size sent with every member request.
	 */
	private final Integer max = 20;

	public ClubMemberGet(Context context, int id, String category) {
		if (!AndroidServerFactory.PRODUCTION_MODEL)
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/club/{id}/members");
		this.context = context;
		this.id = id;
		this.category=category;

		new DownloadTask().execute();
	}

	public void getMore(Member[] members) {
		this.oldMembers = members;
		// For example, 20 loaded members give first = 20, so the next request asks for up to 20
		// members from position 20.
		this.first = members == null ? 0 : members.length;

		new DownloadTask().execute();
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Member[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Context context = ClubMemberGet.this.context;
			showLoadingProgressDialog(context);
		}

		@Override
		protected Member[] doInBackground(Void... params) {
			Member[] object = null;
			// Cleared on each fetch so error text from an earlier page is not reported again.
			message = null;
			try {
				object = AndroidServerFactory.getServer().getClubMember(id,
						first, max,category);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				if (e instanceof HttpServerErrorException) {
					// The server's error body is reduced to a status string by ParseJson for the
					// listener.
					message = ((HttpServerErrorException) e)
							.getResponseBodyAsString();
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
		protected void onPostExecute(Member[] result) {
			super.onPostExecute(result);
			Context context = ClubMemberGet.this.context;
			dismissProgressDialog(context);

			if (listener != null) {
				// The listener receives the merged array, plus the category, so it can match the
				// list to the filter that produced it.
				listener.getDataSort(merge(oldMembers, result), message,category);
			}
		}
	}

	/**
	 * Returns a new array with the old members followed by the fetched ones; for example, 20 old
	 * and 5 new give 25. An empty page yields a copy of the old members.
	 */
	private Object merge(Member[] olds, Member[] result) {
		Member[] newMembers;
		if (result != null) {
			List<Member> list = new ArrayList<Member>();
			// 导入已有数据
			if (olds != null) {
				for (Member member : olds) {
					list.add(member);
				}
			}
			// 加入新数据
			for (Member member : result) {
				list.add(member);
			}

			newMembers = new Member[list.size()];
			list.toArray(newMembers);
		} else {
			// On a failed fetch the kept array is returned unchanged, which is null if the first
			// page failed.
			newMembers = olds;
		}

		return newMembers;
	}

	public void setListener(OnAsyncTaskDataListener listener) {
		this.listener = listener;
	}
}
