/*
 * Stores a status string per order number in the private preferences file "PAY_STATUS"; an unknown
 * order reads as an empty string.
 */
package com.dalsatec.hendry.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class DbPayStatus {
	private SharedPreferences preferences;
	private final String DB_NAME ="PAY_STATUS";
	public DbPayStatus(Context context) {
		preferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
	}

	public String getStatus(String orderNo){
		return preferences.getString(orderNo, "");
	}
	
	public void setStatus(String orderNo, String status){
		Editor sharedata = preferences.edit();
		// Clearing first means only the most recently set order is kept.
		sharedata.clear();
		sharedata.putString(orderNo, status);
		sharedata.commit();
	}
}
