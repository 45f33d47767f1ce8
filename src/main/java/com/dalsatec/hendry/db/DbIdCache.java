/*
 * Stores three id collections in the private "idCache" preferences file, each as a single string
 * of values followed by ";". The setters build that string, and the getters split it back into
 * numbers. Club and followed-member ids go through join; topic ids are written from a HashSet and
 * read back into one.
 */
package com.dalsatec.hendry.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 缓存已加入的俱乐部id、已关注的成员id和广场上点过的话题id，以";"分隔保存
 */
public class DbIdCache {
	private SharedPreferences preferences;
	private final String DB_NAME = "idCache";

	public DbIdCache(Context context) {
		preferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 已加入的俱乐部
	 */
	public void setClubId(List<?> data) {
		Editor sharedata = preferences.edit();
		// Example: [3, null, 7] is stored as "3;7;"; a null list stores "", which reads back as an
		// empty list.
		sharedata.putString("clubId", join(data));
		sharedata.commit();
	}

	public ArrayList<Integer> getClubId() {
		ArrayList<Integer> data = new ArrayList<Integer>();
		String temp = preferences.getString("clubId", null);
		if (temp != null) {
			// split drops the trailing empty string, and the equals check skips any other empty
			// token; a non-numeric token makes Integer.valueOf throw.
			String[] str = temp.split(";");
			for (int j = 0; j < str.length; j++) {
				if (!str[j].equals("")) {
					data.add(Integer.valueOf(str[j]));
				}
			}
		}
		return data;
	}

	/**
	 * 已关注的成员
	 */
	public void setFocusId(List<?> data) {
		Editor sharedata = preferences.edit();
		sharedata.putString("focusId", join(data));
		sharedata.commit();
	}

	/**
	 * Same format as the club ids but parsed as Long; returns an empty list when nothing was
	 * saved.
	 */
	public ArrayList<Long> getFocusId() {
		ArrayList<Long> data = new ArrayList<Long>();
		String temp = preferences.getString("focusId", null);
		if (temp != null) {
			String[] str = temp.split(";");
			for (int j = 0; j < str.length; j++) {
				if (!str[j].equals("")) {
					data.add(Long.valueOf(str[j]));
				}
			}
		}
		return data;
	}

	/**
	 * 广场上点过的话题，没有保存过时为null
	 */
	public void setGroundTopicIds(HashSet<Integer> data) {
		// A null set writes nothing, so the previously saved topics remain.
		if (data == null) {
			return;
		}
		StringBuffer buffer = new StringBuffer();
		Iterator<Integer> i = data.iterator();
		while (i.hasNext()) {
			// HashSet order is unspecified, so the stored order can differ from call to call;
			// getGroundTopicIds returns a set, so order does not matter.
			buffer.append(i.next() + ";");
		}
		Editor sharedata = preferences.edit();
		sharedata.putString("groundTopicIds", buffer.toString());
		sharedata.commit();
	}

	public HashSet<Integer> getGroundTopicIds() {
		// Stays null only when the key was never saved; a saved empty set reads back as an empty
		// set.
		HashSet<Integer> data = null;
		String temp = preferences.getString("groundTopicIds", null);
		if (temp != null) {
			data = new HashSet<Integer>();
			String[] str = temp.split(";");
			for (int j = 0; j < str.length; j++) {
				if (!str[j].equals("")) {
					data.add(Integer.valueOf(str[j]));
				}
			}
		}
		return data;
	}

	/**
	 * Null entries are skipped, and each value is written with toString followed by ";".
	 */
	private String join(List<?> data) {
		StringBuffer buffer = new StringBuffer();
		if (data != null) {
			for (Object d : data) {
				if (d != null) {
					buffer.append(d + ";");
				}
			}
		}
		return buffer.toString();
	}

}
