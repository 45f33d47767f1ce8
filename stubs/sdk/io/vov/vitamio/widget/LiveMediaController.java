/*
 * Stand-in for the live media controller of the app's Vitamio library project
 * (io.vov.vitamio.widget.LiveMediaController): a plain overlay that shows the title.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LiveMediaController extends FrameLayout {

	/** The real controller's back and size buttons call these; this plain one has no buttons. */
	public interface onDownLoadListener {
		void returnBack();

		void changeSize();
	}

	/** Seek length, as the app resets it; a live stream does not seek. */
	public int mySeeKleng;

	private final onDownLoadListener listener;
	private final TextView title;

	public LiveMediaController(Context context, onDownLoadListener listener) {
		super(context);
		this.listener = listener;
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		addView(title, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.LEFT));
	}

	public void setTitle(String text) {
		title.setText(text);
	}
}
