/*
 * Shows a share menu and posts the chosen content through ShareSDK. The caller sets the title,
 * text and topic, then calls Show, which inflates the popup once and reuses it afterwards. Each
 * option click closes the popup and calls share with a platform name. share builds ShareParams
 * from those fields and from the first picture in the topic's details. It registers this object as
 * the listener, and the listener reports the outcome as a toast on the activity's UI thread.
 */
package com.dalsatec.hendry.weiboutils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Detail;
import com.dalsatec.hendry.entity.Entry;

import java.util.HashMap;

/**
 * @描述 : 分享话题。Show() 在 anchor 底部弹出"分享到"窗口（新浪微博、腾讯微博、微信好友、微信朋友圈），
 *       选中后经 ShareSDK 分享标题、文字和话题的第一张图片。
 */
public class ShareUtil implements View.OnClickListener, PlatformActionListener {

	/**
	 * ShareSDK 中微信好友、微信朋友圈的平台名
	 */
	private static final String WECHAT = "Wechat";
	private static final String WECHAT_MOMENTS = "WechatMoments";

	private Context context;
	private View anchor;
	/**
	 * 分享结果在这个 Activity 的主线程上提示
	 */
	private Activity activity;
	/**
	 * The window is created on the first Show and kept, so later calls only show the same window
	 * again.
	 */
	private PopupWindow popupWindow;
	private String title;
	private String text;
	private Entry topic;

	public ShareUtil(Context context, View anchor, Activity activity) {
		this.context = context;
		this.anchor = anchor;
		this.activity = activity;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTopic(Entry topic) {
		this.topic = topic;
	}

	/**
	 * 弹出分享窗口
	 */
	public void Show() {
		if (popupWindow == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.pop_fork_window, null);
			view.findViewById(R.id.rlforkToSina).setOnClickListener(this);
			view.findViewById(R.id.rlforkToTencent).setOnClickListener(this);
			view.findViewById(R.id.rlforkToWechat).setOnClickListener(this);
			view.findViewById(R.id.rlforkToWechatMoments).setOnClickListener(this);
			// The true argument makes the window focusable. Together with the background and the
			// outside-touchable setting below, this lets taps outside the window close it.
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_fork));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setAnimationStyle(R.style.AnimBottom);
		}
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// The window is closed before sharing, whichever option was chosen.
		popupWindow.dismiss();
		switch (v.getId()) {
		case R.id.rlforkToSina:
			share(SinaWeibo.NAME);
			break;
		case R.id.rlforkToTencent:
			share(TencentWeibo.NAME);
			break;
		case R.id.rlforkToWechat:
			share(WECHAT);
			break;
		case R.id.rlforkToWechatMoments:
			share(WECHAT_MOMENTS);
			break;
		default:
			break;
		}
	}

	private void share(String platformName) {
		Platform platform = ShareSDK.getPlatform(context, platformName);
		// Whenever the platform lookup returns null, this WeChat install message is shown,
		// whatever platform was requested.
		if (platform == null) {
			Toast.makeText(context, "目前您的微信版本过低或未安装微信，需要安装微信才能使用", Toast.LENGTH_SHORT).show();
			return;
		}
		Platform.ShareParams sp = new Platform.ShareParams();
		// Fields that were never set are passed in as null.
		sp.setTitle(title);
		sp.setText(text);
		String imageUrl = getImageUrl();
		if (imageUrl != null) {
			sp.setImageUrl(imageUrl);
		}
		// Both WeChat targets are marked as text shares. The image url is still set if one was
		// found.
		if (WECHAT.equals(platformName) || WECHAT_MOMENTS.equals(platformName)) {
			sp.setShareType(Platform.SHARE_TEXT);
		}
		// The listener is set before share so that the result callbacks reach this object.
		platform.setPlatformActionListener(this);
		platform.share(sp);
		// This toast appears as soon as the share is requested. The final outcome arrives later
		// through one of the callbacks.
		Toast.makeText(context, "分享中…", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 话题的第一张图片（details 中 name 为 "pic" 的第一项），没有时为 null
	 */
	private String getImageUrl() {
		if (topic == null || topic.getDetails() == null) {
			return null;
		}
		// Null entries and empty values are skipped, and the first matching detail is returned.
		for (Detail detail : topic.getDetails()) {
			if (detail != null && "pic".equals(detail.getName()) && detail.getValue() != null
					&& !detail.getValue().equals("")) {
				return detail.getValue();
			}
		}
		return null;
	}

	private void showResult(final String message) {
		// The toast is posted to the activity's UI thread because the ShareSDK callbacks may
		// arrive on another thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		showResult("分享成功");
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (t != null) {
			t.printStackTrace();
		}
		showResult("分享失败");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		showResult("分享已取消");
	}
}
