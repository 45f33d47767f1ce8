/*
 * Sets up a WebView with JavaScript turned on. Its client keeps ordinary navigation inside the
 * view, hands video links to PlayVideoUtil, and broadcasts a load-state intent at the start and
 * end of each page.
 */
package com.dalsatec.hendry.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @描述 : WebView 加载逻辑。加载开始、结束时发送广播 "com.dalsatec.broadcast.webview"（boolean
 *       "state"：true 开始，false 结束），视频链接交给 PlayVideoUtil。
 */
public class WebviewLoad {

	private static final String ACTION_WEBVIEW = "com.dalsatec.broadcast.webview";

	private Context context;

	public WebviewLoad(Context context) {
		this.context = context;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void loadWebView(String url, WebView webView) {
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// .mp4、.m3u8 和 rtsp: 链接用播放器打开，其它链接在本 WebView 中打开
				if (url.endsWith(".mp4") || url.endsWith(".m3u8") || url.startsWith("rtsp:")) {
					new PlayVideoUtil(context).start(url);
				} else {
					view.loadUrl(url);
				}
				// Returning true tells the WebView the url has been handled here, both when it is
				// sent to the player and when loadUrl is called directly.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				sendState(true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				sendState(false);
			}
		});
		webView.loadUrl(url);
	}

	/**
	 * The intent is sent through this instance's context, so every receiver registered for
	 * ACTION_WEBVIEW gets the state.
	 */
	private void sendState(boolean state) {
		Intent intent = new Intent(ACTION_WEBVIEW);
		intent.putExtra("state", state);
		context.sendBroadcast(intent);
	}
}
