/*
 * Stores per-key page flags in the private "pageFirst" preferences file; a key never written reads
 * as true.
 */
package com.dalsatec.hendry.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 记录页面是否第一次打开（引导页、快捷方式等），未记录过的key默认为true
 */
public class DbPageFirst {
	private SharedPreferences preferences;
	private final String DB_NAME = "pageFirst";

	public DbPageFirst(Context context) {
		preferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
	}

	public boolean getPagePrompt(String key) {
		return preferences.getBoolean(key, true);
	}

	public void setPagePrompt(String key, boolean state) {
		Editor editor = preferences.edit();
		// The caller chooses the key, so one key per page keeps their flags separate; commit saves
		// synchronously.
		editor.putBoolean(key, state);
		editor.commit();
	}

}
