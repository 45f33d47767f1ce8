/*
 * Stand-in for the live video view of the app's Vitamio library project (io.vov.vitamio.widget.LiveView).
 * A plain placeholder (black) that shows the media controller's title; inflatable from XML.
 * After setVideoPath the stream is "prepared" on the main thread (OnPreparedListener);
 * a live stream never completes.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;

public class LiveView extends FrameLayout {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private LiveMediaController controller;

	public LiveView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	public LiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	public void setVideoPath(String path) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (preparedListener != null) {
					preparedListener.onPrepared(new MediaPlayer(getContext()));
				}
			}
		});
	}

	public void setMediaController(LiveMediaController controller) {
		if (this.controller != null) {
			removeView(this.controller);
		}
		this.controller = controller;
		if (controller.getParent() != null) {
			((ViewGroup) controller.getParent()).removeView(controller);
		}
		addView(controller);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}
}
