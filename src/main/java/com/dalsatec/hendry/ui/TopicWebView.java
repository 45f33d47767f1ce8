/*
 * Loads the url extra into a WebView with JavaScript turned on, and keeps every followed link
 * inside that same view. A loading frame with a frame-animation spinner is shown while pages load.
 * The WebChromeClient replaces the initially blank title with each page's title. The back key
 * steps through the WebView history before leaving the activity, and the cache is cleared in
 * onDestroy.
 */
package com.dalsatec.hendry.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 打开话题内容或banner中的链接（extra "url"），标题取网页标题
 */
public class TopicWebView extends ModelActivity {

	private WebView webView;

	private AnimationDrawable anim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.webview_layout);
		initComponent();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initComponent() {
		// The launching intent must carry extras. getString returns null if url is absent.
		String url = getIntent().getExtras().getString("url");
		setTitle("");
		// The spinner only runs if the background really is an AnimationDrawable. Otherwise anim
		// stays null and onPageFinished skips stopping it.
		if (findViewById(R.id.imgRotationProgress).getBackground() instanceof AnimationDrawable) {
			anim = (AnimationDrawable) findViewById(R.id.imgRotationProgress).getBackground();
			anim.start();
		}
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				findViewById(R.id.llLoadingFrame).setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (anim != null) {
					anim.stop();
				}
				findViewById(R.id.llLoadingFrame).setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Null titles are skipped, so the previous title stays until a real one arrives.
				if (title != null) {
					setTitle(title);
				}
			}
		});
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Passing true also deletes the cached files on disk, not only the in-memory cache.
			webView.clearCache(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history. Only when there is none left does the
		// default handling close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
