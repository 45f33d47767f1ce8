/*
 * Opens a video URL in VideoPlayerActivity, depending on the network. start plays at once on
 * Wi-Fi; otherwise it reads the DbIsPlayIn setting and either asks for confirmation or only tells
 * the user to change the setting. play packs the URL and an empty title into a Bundle for the
 * player.
 */
package com.dalsatec.hendry.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.db.DbIsPlayIn;
import com.dalsatec.hendry.ui.VideoPlayerActivity;

/**
 * @描述 : 播放视频链接（.mp4、.m3u8、rtsp:）。非wifi时按设置询问或拒绝。
 */
public class PlayVideoUtil {

	private Context context;

	public PlayVideoUtil(Context context) {
		this.context = context;
	}

	/**
	 * On Wi-Fi the player opens at once. Otherwise the DbIsPlayIn setting decides whether to ask
	 * first or to refuse.
	 */
	public void start(final String url) {
		if (NetCheck.isWifiActive(context)) {
			play(url);
		} else if (new DbIsPlayIn(context).getSetState()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("温馨提示");
			builder.setMessage("是否在3G、2G下播放");
			builder.setPositiveButton(context.getResources().getString(R.string.yes),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							play(url);
						}
					});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			// With the setting off nothing is played; the dialog only points the user to the
			// setting.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("温馨提示");
			builder.setMessage("您现在的环境非wifi,请到设置页面对3G选项进行设置!");
			builder.setPositiveButton(context.getResources().getString(R.string.yes),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	private void play(String url) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", "");
		// An Activity context is passed on together with request code 0; any other context goes
		// through the shorter constructor.
		if (context instanceof Activity) {
			new startIntent(context, VideoPlayerActivity.class, bundle, (Activity) context, 0);
		} else {
			new startIntent(context, VideoPlayerActivity.class, bundle);
		}
	}
}
