/*
 * Loads a member's coupons in pages of 15 and gives the listener every coupon loaded so far. The
 * constructor, getMore and refresh set first, oldCoupons and message, then start a DownloadTask
 * that reads them. The task shows a progress dialog and fetches the page at offset first. It then
 * dismisses the dialog and appends the page to the old coupons before calling the listener.
 * Outside production mode the constructor and getMore, but not refresh, log the request path as an
 * analytics event.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Coupon;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 获取成员的优惠券，每次15条，监听器收到的是已加载的全部优惠券
 */
public class MemberCouponsGet {
	private Long memberId;
	/**
	 * Request offset; getMore sets it to the number of coupons already held, e.g. 30 after two
	 * full pages.
	 */
	private Integer first = 0;
	private final Integer max = 15;
	private Context context;
	/**
	 * Error text from an HTTP server error, cleared by getMore and refresh before each new
	 * request.
	 */
	private String message;
	private Coupon[] oldCoupons;
	private OnAsyncTaskUpdateListener listener;

	public MemberCouponsGet(Context context, Long memberId) {
		this.context = context;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "/api/tqh/v2/member/{id}/coupons");
		}
		this.memberId = memberId;
		new DownloadTask().execute();
	}

	public void getMore(Coupon[] coupons) {
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "/api/tqh/v2/member/{id}/coupons");
		}
		this.oldCoupons = coupons;
		// Passing null starts again at offset 0 with nothing to merge.
		this.first = coupons == null ? 0 : coupons.length;
		this.message = null;
		new DownloadTask().execute();
	}

	public void refresh() {
		// Dropping the old coupons and resetting the offset makes the listener receive only the
		// first page.
		this.oldCoupons = null;
		this.first = 0;
		this.message = null;
		new DownloadTask().execute();
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Coupon[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Coupon[] doInBackground(Void... arg0) {
			Coupon[] object = null;
			try {
				object = AndroidServerFactory.getServer().getMemberCoupons(memberId, first, max);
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
		protected void onPostExecute(Coupon[] result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if (listener != null) {
				listener.getData(merge(oldCoupons, result), message);
			}
		}

		/**
		 * 旧优惠券在前，新的一页接在后面；加载失败时返回旧优惠券
		 */
		private Object merge(Coupon[] oldCoupons, Coupon[] result) {
			// A null page, from a failed fetch, returns the old array as is, possibly null.
			// Otherwise the old coupons come first. Example: 15 old plus 15 new give 30.
			if (result != null) {
				List<Coupon> couponList = new ArrayList<Coupon>();
				if (oldCoupons != null) {
					for (Coupon coupon : oldCoupons) {
						couponList.add(coupon);
					}
				}
				for (Coupon coupon : result) {
					couponList.add(coupon);
				}
				Coupon[] newCoupons = new Coupon[couponList.size()];
				couponList.toArray(newCoupons);
				return newCoupons;
			} else {
				return oldCoupons;
			}
		}
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}
}
