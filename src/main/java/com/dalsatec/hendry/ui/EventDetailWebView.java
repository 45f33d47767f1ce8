/*
 * Shows an event page from the "url" extra in a WebView and lets the page's JavaScript reach the
 * app through the AndroidBridge object. From JavaScript, the page can open a gallery, show a
 * toast, jump to a topic or club event, and ask for the logged-in member as JSON. The member is
 * handed out only while the current page has the same scheme and host as the launch url, which is
 * tracked by pageOrigin and set on each page start. Video links go to PlayVideoUtil, JSON sent
 * through alert() can close the screen, and a login started by session() reloads the launch url
 * when it succeeds.
 */
package com.dalsatec.hendry.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.entity.ModuleJump;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.ParseJson;
import com.dalsatec.hendry.utils.PlayVideoUtil;
import com.dalsatec.hendry.utils.startActivityForResult;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

public class EventDetailWebView extends ModelActivity {

	private WebView webView;
	private String url;
	private final int EVENTDETAILTOLOGIN = 1;
	private LinearLayout llLoadingFrame;
	private ImageView imgRotationProgress;
	private AnimationDrawable anim;
	/**
	 * Written on the UI thread in onPageStarted but read by the bridge methods, which WebView
	 * calls on a different thread, so it is volatile.
	 */
	private volatile String pageOrigin;

	static String originOf(String address) {
		if (address == null)
			return null;
		Uri uri = Uri.parse(address);
		if (uri.getScheme() == null)
			return null;
		return uri.getScheme().toLowerCase() + "://"
				+ (uri.getHost() == null ? "" : uri.getHost().toLowerCase());
	}

	/**
	 * True only when the current page has the same origin as the launch url; it is false whenever
	 * the launch url's origin is null.
	 */
	private boolean isOwnPage() {
		String base = originOf(url);
		return base != null && base.equals(pageOrigin);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!AndroidServerFactory.PRODUCTION_MODEL)MobclickAgent.onError(this);
		setContentView(R.layout.webview_layout);
		setTitle(getResources().getString(R.string.eventDetail));
		findView();
	}

	private void findView() {
		webView = (WebView) findViewById(R.id.webView);
		llLoadingFrame = (LinearLayout) findViewById(R.id.llLoadingFrame);
		imgRotationProgress = (ImageView) findViewById(R.id.imgRotationProgress);
		anim = (AnimationDrawable) imgRotationProgress.getBackground();
		anim.start();

		if (getIntent().getExtras() != null) {
			url = getIntent().getExtras().getString("url");
			loadWebView(url);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebView(String url) {
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JavaScriptInterface(),
				"AndroidBridge");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links ending in .mp4 or .m3u8, or starting with rtsp:, go to PlayVideoUtil;
				// everything else is loaded in this WebView, and returning true keeps the WebView
				// from handling the link on its own.
				if ((url.endsWith(".mp4") || url.endsWith(".m3u8") || url
						.startsWith("rtsp:"))) {
					PlayVideoUtil playVideoUtil = new PlayVideoUtil(
							EventDetailWebView.this);
					playVideoUtil.start(url);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The origin is recorded before anything else, so bridge calls from the new page
				// are judged against that page and not the previous one.
				pageOrigin = originOf(url);
				super.onPageStarted(view, url, favicon);
				showLoadingProgressDialog();// 显示进度框
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgressDialog();// 隐藏进度框
				// The loading frame is hidden after the first page finishes; later loads only show
				// and dismiss the progress dialog.
				anim.stop();
				llLoadingFrame.setVisibility(View.GONE);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// The alert text is parsed as a Status: an errorMessage is toasted and the page
				// stays, status "back" closes the screen, and any other status is toasted and then
				// closes it. Text that does not parse to a Status is ignored, and the alert still
				// goes to the default handling afterwards.
				if (message != null) {
					Status status = ParseJson.getStatusAsModel(message);
					if (status != null) {
						if (status.getErrorMessage() != null) {
							Toast.makeText(EventDetailWebView.this,
									status.getErrorMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							if ("back".equals(status.getStatus())) {
								finish();
							} else {
								Toast.makeText(EventDetailWebView.this,
										status.getStatus(), Toast.LENGTH_SHORT)
										.show();
								finish();
							}
						}
					}
				}
				return super.onJsAlert(view, url, message, result);
			}
		});
		webView.loadUrl(url);
	}

	public class JavaScriptInterface {
		/**
		 * Opens AlbumForGalleryActivity with the given image addresses under the key "gallery".
		 */
		public void showImages(String[] imgs_str) {
			Bundle bundle = new Bundle();
			bundle.putStringArray("gallery", imgs_str);
			new startIntent(getApplicationContext(),
					AlbumForGalleryActivity.class, bundle);
		}

		public void alert(String msg_str) {
			Toast.makeText(EventDetailWebView.this, msg_str, Toast.LENGTH_SHORT)
					.show();
		}

		public void forward(String relatedStr) {
			ModuleJump moduleJump = ParseJson.parse(relatedStr,
					ModuleJump.class);
			// Type "discussion" opens a topic and "event" opens a club event, each with the id
			// from the JSON; any other type does nothing.
			if (moduleJump.getType().equals("discussion")) {
				Bundle bundle = new Bundle();
				bundle.putInt("topicId", moduleJump.getId());
				new startIntent(EventDetailWebView.this,
						TopicDetailActivity.class, bundle);
			} else if (moduleJump.getType().equals("event")) {
				Bundle bundle = new Bundle();
				bundle.putInt("eventId", moduleJump.getId());
				new startIntent(EventDetailWebView.this,
						ClubEventDetailActivity.class, bundle);
			}
		}

		public String session() {
			// Pages from any other origin get null. When there is no member, LoginActivity is
			// started for a result and null is returned, and onActivityResult reloads the page
			// after a successful login.
			if (!isOwnPage())
				return null;
			if (MainApplication.getInstance().getMember() == null) {
				new startActivityForResult(EventDetailWebView.this,
						LoginActivity.class, EVENTDETAILTOLOGIN);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				return null;
			} else {
				return ParseJson.getObjectJackson(MainApplication.getInstance()
						.getMember());
			}
		}

		public String checkLogin() {
			// A foreign origin and a missing member both give "unLogin", so the page cannot tell
			// the two apart.
			if (!isOwnPage())
				return "unLogin";
			if (MainApplication.getInstance().getMember() == null)
				return "unLogin";
			else
				return ParseJson.getObjectJackson(MainApplication.getInstance()
						.getMember());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// clearCache(true) also removes the WebView's cached files on disk.
			webView.clearCache(true);
		}
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
		MobclickAgent.onResume(this);
		StatService.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
		MobclickAgent.onPause(this);
		StatService.onPause(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back first steps through the WebView's history and closes the screen only when there is
		// none left; other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {
			finish();
			overridePendingTransition(R.anim.back_right_in, R.anim.back_right_out);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case EVENTDETAILTOLOGIN:
			// Only a successful login reloads the launch url, so the page can then ask session()
			// again.
			if (resultCode == RESULT_OK) {
				webView.loadUrl(url);
			}
			break;

		default:
			break;
		}
	}
}
