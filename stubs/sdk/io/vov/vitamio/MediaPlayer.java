/*
 * Stand-in for the Vitamio video library's player (io.vov.vitamio.MediaPlayer): only the
 * listener types the app implements; LiveView hands one to them.
 */
package io.vov.vitamio;

import android.content.Context;

public class MediaPlayer {

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public MediaPlayer(Context context) {
	}
}
