/*
 * Caches arbitrary strings by tag in the private preferences file "MainActivityJson", returning a
 * caller-supplied default for tags not yet stored.
 */
package com.dalsatec.hendry.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class DbMainActivityCache {
	private Context context;
	static final String regularEx = "|";

	public DbMainActivityCache(Context context) {
		this.context = context;
	}

	/**
	 * Removes every cached tag at once, so later getCache calls return their defaults.
	 */
	public void delete(){
		Editor sharedata = context.getSharedPreferences("MainActivityJson",
				Context.MODE_PRIVATE).edit();
		sharedata.clear();
		sharedata.commit();
	}
	
	public void setCache(String tag, String data) {
		Editor sharedata = context.getSharedPreferences("MainActivityJson",
				Context.MODE_PRIVATE).edit();
		// Overwrites any earlier value stored under the same tag.
		sharedata.putString(tag, data);
		sharedata.commit();
	}

	public String getCache(String tag, String defJson) {
		SharedPreferences preferences = context.getSharedPreferences("MainActivityJson",
				Context.MODE_PRIVATE);
		return preferences.getString(tag, defJson);
	}
}
