/*
 * Keeps one string in the private "clipboard" SharedPreferences file. setContent clears every
 * stored key before writing, so only the latest key survives, and getContent returns an empty
 * string when the key is absent.
 */
package com.dalsatec.hendry.db;

import android.content.Context;
import android.content.SharedPreferences;

/**剪切板数据库**/
public class DbClipBoard {
	private final String DB_NAME="clipboard";
	private SharedPreferences preferences;
	
	public DbClipBoard(Context context){
		preferences =  context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
	}
	
	public void setContent(String key, String content){
		SharedPreferences.Editor editor =  preferences.edit();
		editor.clear();
		editor.putString(key, content).commit();
	}
	
	public String getContent(String key){
		return preferences.getString(key, "");
	}
}
