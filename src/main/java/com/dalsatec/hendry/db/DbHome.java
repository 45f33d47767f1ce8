/*
 * Keeps two int ids and two boolean flags in the private preferences file "home". Every setter
 * commits synchronously. Ids read 0 when never written and both flags read true; setHomeMessage
 * stores both ids through a single editor and one commit.
 */
package com.dalsatec.hendry.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class DbHome {
	private Context context;
	private final String DB_NAME = "home";

	public DbHome(Context context) {
		this.context = context;
	}

	/**
	 * 设置最新ID
	 */

	public void setNewId(int data) {
		SharedPreferences preferences = context.getSharedPreferences(DB_NAME,
				Context.MODE_PRIVATE);
		Editor sharedata = preferences.edit();
		sharedata.putInt("newId", data);
		sharedata.commit();
	}

	/**
	 * Writes the same keys as setNewId and setMessageId, but both go into one commit instead of
	 * two separate writes.
	 */
	public void setHomeMessage(int newId, int messageId) {
		SharedPreferences preferences = context.getSharedPreferences(DB_NAME,
				Context.MODE_PRIVATE);
		Editor sharedata = preferences.edit();
		sharedata.putInt("newId", newId);
		sharedata.putInt("messageId", messageId);
		sharedata.commit();
	}

	public void setMessageId(int data) {
		SharedPreferences preferences = context.getSharedPreferences(DB_NAME,
				Context.MODE_PRIVATE);
		Editor sharedata = preferences.edit();
		sharedata.putInt("messageId", data);
		sharedata.commit();
	}

	public int getNewId() {
		SharedPreferences preferences = context.getSharedPreferences(DB_NAME,
				Context.MODE_PRIVATE);
		return preferences.getInt("newId", 0);
	}

	public void setNewIdClick(boolean data) {
		SharedPreferences preferences = context.getSharedPreferences(DB_NAME,
				Context.MODE_PRIVATE);
		Editor sharedata = preferences.edit();
		sharedata.putBoolean("newIdClick", data);
		sharedata.commit();
	}

	public int getMessageId() {
		SharedPreferences preferences = context.getSharedPreferences(DB_NAME,
				Context.MODE_PRIVATE);
		return preferences.getInt("messageId", 0);
	}

	public void setMessageClick(boolean data) {
		SharedPreferences preferences = context.getSharedPreferences(DB_NAME,
				Context.MODE_PRIVATE);
		Editor sharedata = preferences.edit();
		sharedata.putBoolean("messageIdClick", data);
		sharedata.commit();
	}

	/**
	 * Reads true until setNewIdClick has stored a value, so a first run reports true.
	 */
	public boolean getNewIdClick() {
		SharedPreferences preferences = context.getSharedPreferences(DB_NAME,
				Context.MODE_PRIVATE);
		return preferences.getBoolean("newIdClick", true);
	}

	/**
	 * Like getNewIdClick, this defaults to true until setMessageClick has written the flag.
	 */
	public boolean getMessageClick() {
		SharedPreferences preferences = context.getSharedPreferences(DB_NAME,
				Context.MODE_PRIVATE);
		return preferences.getBoolean("messageIdClick", true);
	}
}
