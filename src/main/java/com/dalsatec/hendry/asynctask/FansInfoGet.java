/*
 * Loads the fans of a member in pages of 15 and gives the listener the combined list after each
 * page. The constructor fetches from offset zero, getMore fetches after the members already held,
 * and update drops them and starts over. Each task clears the message, shows a loading dialog and
 * calls getMyFans with memberId, first and max. It then closes the dialog and appends the new page
 * to the old members before notifying.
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

import org.springframework.web.client.HttpServerErrorException;

public class FansInfoGet {
	private Context context;
	private Long memberId;

	private String message;
	/**
	 * Members held before the current request; merge places the new page after them.
	 */
	private Member[] oldMembers;
	private Integer first = 0;
	private final Integer max = 15;

	private OnAsyncTaskUpdateListener listener;

	public FansInfoGet(Context context, Long memberId) {
		this.context = context;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/member/fans/{id}/index");
		}
		this.memberId = memberId;
		new DownloadTask().execute();
	}

	// 更多成员
	public void getMore(Member[] members) {
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/member/fans/{id}/index");
		}
		this.oldMembers = members;
		// For example, 30 members already shown make the next request start at offset 30.
		this.first = members == null ? 0 : members.length;
		new DownloadTask().execute();
	}

	// 更新会员列表
	public void update() {
		this.oldMembers = null;
		this.first = 0;
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Member[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Resetting here means an error message from a previous page never travels with a new
			// result.
			message = null;
			showLoadingProgressDialog(context);
		}

		@Override
		protected Member[] doInBackground(Void... params) {
			Member[] object = null;
			try {
				object = AndroidServerFactory.getServer().getMyFans(memberId,
						first, max);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				if (e instanceof HttpServerErrorException) {
					message = ((HttpServerErrorException) e)
							.getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				} else {
					String message = e.getMessage();
					if (message != null)
						Log.e("asynctask", message);
				}
			}
			return object;
		}

		@Override
		protected void onPostExecute(Member[] result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if (listener != null) {
				listener.getData(merge(oldMembers, result), message);
			}
		}

		// 合并两个数组
		private Object merge(Member[] oldMembers, Member[] result) {
			// If the page is null, the previous array, possibly null, goes to the listener so the
			// visible list is kept. Otherwise a fresh array holds the old members followed by the
			// new ones.
			if (result != null) {
				ArrayList<Member> list = new ArrayList<Member>();
				if (oldMembers != null) {
					for (Member item : oldMembers) {
						list.add(item);
					}
				}
				for (Member item : result) {
					list.add(item);
				}
				Member[] newMembers = new Member[list.size()];
				list.toArray(newMembers);

				return newMembers;
			} else {
				return oldMembers;
			}
		}
	}

}
