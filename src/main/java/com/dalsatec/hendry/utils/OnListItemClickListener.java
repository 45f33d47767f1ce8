/*
 * Callback for list item clicks, carrying the parent view, clicked view, position and an int id.
 */
package com.dalsatec.hendry.utils;

import android.view.View;

public interface OnListItemClickListener {
	public void onListItemClick(View parent, View v, int position, int id);
}
