/*
 * Plays the url extra full screen in a LiveView with a LiveMediaController, and hides the loading
 * view once the player reports it is prepared. The controller calls back into this activity
 * through returnBack and changeSize. Both returnBack and playback completion finish the activity.
 */
package com.dalsatec.hendry.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.umeng.analytics.MobclickAgent;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.LiveMediaController;
import io.vov.vitamio.widget.LiveView;

/**
 * 全屏播放视频（extras "title"、"url"），播完即关闭
 */
public class VideoPlayerActivity extends Activity implements LiveMediaController.onDownLoadListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	private LiveView mVideoView;
	private LiveMediaController mediaController;
	private View pbLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		// If the library check fails, onCreate returns before any window setup or layout, and
		// every view field stays null.
		if (!LibsChecker.checkVitamioLibs(this)) {
			return;
		}
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.videoview);

		String title = null;
		String url = null;
		// Extras are optional here. Missing ones leave title and url null, and a null title is
		// shown as an empty string.
		if (getIntent().getExtras() != null) {
			title = getIntent().getExtras().getString("title");
			url = getIntent().getExtras().getString("url");
		}
		pbLoading = findViewById(R.id.pb);
		mVideoView = (LiveView) findViewById(R.id.surface_view);
		mediaController = new LiveMediaController(this, this);
		mediaController.setTitle(title == null ? "" : title);
		mediaController.mySeeKleng = 0;
		mVideoView.setMediaController(mediaController);
		mVideoView.setOnCompletionListener(this);
		// The listeners are registered before setVideoPath, so the prepared and completion
		// callbacks are already in place when loading begins.
		mVideoView.setOnPreparedListener(this);
		mVideoView.setVideoPath(url);
		mVideoView.requestFocus();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		pbLoading.setVisibility(View.GONE);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public void returnBack() {
		finish();
	}

	/**
	 * 横竖屏切换
	 */
	@Override
	public void changeSize() {
		// Flips the requested orientation based on the current one: landscape requests portrait,
		// and anything else requests landscape.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			// Analytics sessions start only when PRODUCTION_MODEL is false, paired with the calls
			// in onPause.
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
	}
}
