/*
 * Stand-in for the Alipay mobile payment SDK (com.alipay.android.app.sdk.AliPay).
 * pay() answers at once, in Alipay's result form: unpaid (resultStatus 6001, the user
 * cancelled) unless a test has called setPaid(true), then paid (resultStatus 9000).
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

	private static boolean paid = false;

	public AliPay(Activity activity, Handler handler) {
	}

	/** For tests only: whether the next payments succeed. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
