/*
 * Persists two sets of string ids and one date string in the private preferences file named by
 * DB_NAME. Each set is saved as a single string with every id followed by a semicolon, and read
 * back by splitting on semicolons, so an id that contains a semicolon comes back as several ids.
 * The getters return null for a set that was never saved, and each call fetches the preferences
 * again through the stored context.
 */
package com.dalsatec.hendry.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashSet;
import java.util.Iterator;

public class DbGroundCache {
	private Context context;
	private final String DB_NAME = "groundTopicCache";
	
	public DbGroundCache(Context context){
		this.context = context;
	}
	/**
	 * HOT
	 */
	public void setHotId(HashSet<String> data) {
		// Ids are written in the HashSet's iteration order, so the stored order carries no
		// meaning; for example, {"a","b"} is saved as "a;b;".
		Iterator<String> i = data.iterator();
		StringBuffer buffer = new StringBuffer();
		String d;
		while (i.hasNext()) {
			d = i.next();
			buffer.append(d + ";");
		}
		SharedPreferences preferences = context.getSharedPreferences(DB_NAME,
				Context.MODE_PRIVATE);
		Editor sharedata = preferences.edit();
		sharedata.putString("groundHotId", buffer.toString());
		sharedata.commit();
	}
	public HashSet<String> getHotId() {
		HashSet<String> data = null;
		SharedPreferences preferences = context.getSharedPreferences(DB_NAME,Context.MODE_PRIVATE);
		// split drops the trailing empty piece, so "a;b;" gives [a, b]. An empty saved set is
		// stored as "", which splits to one empty string, so the result holds "" instead of being
		// empty.
		String temp = preferences.getString("groundHotId", null);
		if (temp != null) {
			data=new HashSet<String>();
			String[] str=temp.split(";");
			for(int j=0;j<str.length;j++){
				data.add(str[j]);
			}
		}
		return data;
	}
	
	public void setNewId(HashSet<String> data) {
		SharedPreferences preferences = context.getSharedPreferences(DB_NAME,
				Context.MODE_PRIVATE);
		Editor sharedata = preferences.edit();
		Iterator<String> i = data.iterator();
		StringBuffer buffer = new StringBuffer();
		String d;
		while (i.hasNext()) {
			d=i.next();
			buffer.append(d+";");
		}
		sharedata.putString("newId", buffer.toString());
		sharedata.commit();
	}
	public HashSet<String> getNewId() {
		HashSet<String> data = null;
		SharedPreferences preferences = context.getSharedPreferences(DB_NAME,Context.MODE_PRIVATE);
		String temp = preferences.getString("newId", null);
		if(temp!=null){
			data=new HashSet<String>();
			String[] str=temp.split(";");
			for(int j=0;j<str.length;j++){
				data.add(str[j]);
			}
		}
		return data;
	}
	
	
	
	public void setNewDate(String date){
		SharedPreferences preferences = context.getSharedPreferences(DB_NAME,Context.MODE_PRIVATE);
		Editor sharedata = preferences.edit();
		sharedata.putString("newDate", date);
		sharedata.commit();
	}
	public String getNewDate(){
		SharedPreferences preferences = context.getSharedPreferences(DB_NAME,Context.MODE_PRIVATE);
		// This fixed string is returned until setNewDate has stored a value.
		return preferences.getString("newDate", "2014-06-10 00:00");
	}
	
}
