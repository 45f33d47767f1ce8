/*
 * Creating an instance launches cls at once. Every overload funnels into the five-argument
 * constructor. That constructor adds the extras, adds NEW_TASK for a non-Activity context, starts
 * the activity, and then applies a transition through selectStartMode when an activity is given.
 */
package com.dalsatec.hendry.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalsatec.hendry.R;

/**
 * 启动一个页面：可带参数Bundle，可按StartMode指定切换动画（0表示默认动画）
 */
public class startIntent {

	public startIntent(Context context, Class<?> cls) {
		this(context, cls, null, null, 0);
	}

	public startIntent(Context context, Class<?> cls, Bundle bundle) {
		this(context, cls, bundle, null, 0);
	}

	public startIntent(Context context, Class<?> cls, Activity activity, int startMode) {
		this(context, cls, null, activity, startMode);
	}

	public startIntent(Context context, Class<?> cls, Bundle bundle, Activity activity, int startMode) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// 不是从Activity启动时需要新的任务栈
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		// overridePendingTransition has to follow startActivity to affect this launch, so this
		// order matters. A null activity keeps the default animation.
		if (activity != null) {
			selectStartMode(activity, startMode);
		}
	}

	/**
	 * 页面切换动画
	 */
	public static void selectStartMode(Activity activity, int startMode) {
		if (startMode == StartMode.ON_NEXT_ON) {
			activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		} else if (startMode == StartMode.NEXT_ON_NEXT) {
			activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
		} else if (startMode == StartMode.LEFT_RIGHT_LEFT || startMode == StartMode.LEFT_RIGHT) {
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (startMode == StartMode.RIGHT_LEFT_RIGHT) {
			activity.overridePendingTransition(R.anim.back_right_in, R.anim.back_right_out);
		} else if (startMode == StartMode.RIGHT_LEFT) {
			activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}

}
