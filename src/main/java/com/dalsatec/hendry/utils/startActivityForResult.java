/*
 * Creating an instance starts cls from activity with a plain intent. The result comes back to that
 * activity with requestCode.
 */
package com.dalsatec.hendry.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 启动一个页面并等待它返回结果（结果回到activity的onActivityResult）
 */
public class startActivityForResult {

	public startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		Intent intent = new Intent(activity, cls);
		activity.startActivityForResult(intent, requestCode);
	}

}
