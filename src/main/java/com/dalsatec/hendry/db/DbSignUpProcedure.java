/*
 * Stores an int step per game id in the private preferences file "PROC", and an unknown id reads
 * as 0.
 */
package com.dalsatec.hendry.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class DbSignUpProcedure {
	private SharedPreferences preferences;
	private final String DB_NAME = "PROC";

	public DbSignUpProcedure(Context context) {
		preferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
	}
	
	public int getProc(String gameId) {
		return preferences.getInt(gameId, 0);
	}
	
	public void setProc(String gameId, int step) {
		Editor sharedata = preferences.edit();
		// Clearing first keeps only the last game id written, so every other id reads 0 again.
		sharedata.clear();
		sharedata.putInt(gameId, step);
		sharedata.commit();
	}
}
