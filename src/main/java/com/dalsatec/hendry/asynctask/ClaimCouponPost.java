/*
 * Claims a coupon for a member in the background and reports the outcome to a listener. The
 * constructor stores the ids and starts a DownloadTask immediately, so each instance sends one
 * claim request and has no way to resend it. The task posts the claim and turns a server error
 * body into message. When the returned status is "success", it replaces message with a fixed
 * success text before calling the listener.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.util.Log;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class ClaimCouponPost {
	private Context context;
	private OnAsyncTaskUpdateListener listener;
	private Integer couponId;
	private Long memberId;
	private String message;

	public ClaimCouponPost(Context context, Integer couponId,
			Long memberId) {
		if (!AndroidServerFactory.PRODUCTION_MODEL)
			MobclickAgent.onEvent(context, "path",
					"/api/tqh/v2/place/{id}/coupon/get");

		this.context = context;
		this.couponId = couponId;
		this.memberId = memberId;
		// This is the only request the instance makes, so setListener must follow construction
		// directly to receive its outcome.
		new DownloadTask().execute();
	}

	public void setListener(OnAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Context context = ClaimCouponPost.this.context;
			showLoadingProgressDialog(context);
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object object = null;
			try {
				// Any IOException or RuntimeException leaves object null, and onPostExecute then
				// skips the status check.
				object = AndroidServerFactory.getServer().postClaimCoupon(
						couponId, memberId);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// The server's error body is reduced to its status string through ParseJson and
				// kept for the listener.
				if (e instanceof HttpServerErrorException) {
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
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			Context context = ClaimCouponPost.this.context;
			dismissProgressDialog(context);
			
			// A non-null result is cast to Status, so the server call is expected to return that
			// type. Only a status equal to "success" sets the success text. Any other status
			// leaves message as it was, either null or an earlier error text.
			if (null!=result) {
				Status status=(Status) result;
				if (status.getStatus().equals("success")) {
					message="领取成功";
				}
			}
			if (listener != null) {
				listener.getData(result, message);
			}
		}
	}
}
