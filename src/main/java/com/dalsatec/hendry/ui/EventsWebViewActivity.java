/*
 * Loads the "url" intent extra in a JavaScript-enabled WebView, which stays hidden behind a
 * rotating loading animation until a page finishes. A JavaScriptInterface is exposed to pages as
 * "AndroidBridge" for a gallery, toasts, jumps to other screens, login state and closing.
 * onPageStarted records the origin of the page being loaded, and session and checkLogin compare it
 * with the launch url's origin, releasing member data only when the two match. JavaScript alerts
 * are parsed as Status JSON, either to show an error or to close the activity.
 */
package com.dalsatec.hendry.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.entity.ModuleJump;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.ParseJson;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

public class EventsWebViewActivity extends ModelActivity {

	private WebView webView;
	
	private AnimationDrawable anim;
	private String url;
	/**
	 * Written by onPageStarted on the UI thread and read by bridge calls, which WebView runs on
	 * its own JavaScript thread.
	 */
	private volatile String pageOrigin;

	/**
	 * True only when the launch url yields an origin that equals the current page's origin. Before
	 * any page has started, pageOrigin is null and the check fails.
	 */
	private boolean isOwnPage() {
		String base = EventDetailWebView.originOf(url);
		return base != null && base.equals(pageOrigin);
	}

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
		url = getIntent().getExtras().getString("url");
		setTitle("赛事签表");
		anim = (AnimationDrawable) this.findViewById(R.id.imgRotationProgress).getBackground();
		anim.start();
		webView = (WebView) findViewById(R.id.webView);
		// Kept invisible until onPageFinished reveals it and removes the loading frame.
		webView.setVisibility(View.INVISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JavaScriptInterface(),
				"AndroidBridge");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The origin is recorded before anything else, so bridge calls made during the new
				// load are checked against the new page.
				pageOrigin = EventDetailWebView.originOf(url);
				super.onPageStarted(view, url, favicon);
				showLoadingProgressDialog();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgressDialog();
				webView.setVisibility(View.VISIBLE);
				anim.stop();
				findViewById(R.id.llLoadingFrame).setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// A Status with an error message is toasted and the page stays open. A status of
				// "back" closes the activity, and any other status is toasted and then closes it.
				// The default alert handling still runs for every alert.
				if (message != null) {
					Status status = ParseJson.getStatusAsModel(message);
					if (status != null) {
						if (status.getErrorMessage() != null) {
							Toast.makeText(EventsWebViewActivity.this, status.getErrorMessage(), Toast.LENGTH_SHORT).show();
						} else if ("back".equals(status.getStatus())) {
							finish();
						} else {
							Toast.makeText(EventsWebViewActivity.this, status.getStatus(), Toast.LENGTH_SHORT).show();
							finish();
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
		 * Passes the image URLs under "gallery" to startIntent for AlbumForGalleryActivity, using
		 * the application context.
		 */
		public void showImages(String[] strs) {
			Bundle bundle = new Bundle();
			bundle.putStringArray("gallery", strs);
			new startIntent(EventsWebViewActivity.this
					.getApplicationContext(), AlbumForGalleryActivity.class,bundle);
		}

		public void alert(String message) {
			Toast.makeText(EventsWebViewActivity.this, message,
					Toast.LENGTH_SHORT).show();
		}

		/**
		 * Dispatches on the JSON's type field. "discussion" and "event" pass its id as topicId or
		 * eventId, and "vip" and "coupon" open the member area with a matching sort value. Other
		 * types do nothing.
		 */
		public void forward(String info) {
			ModuleJump module = ParseJson.parse(info, ModuleJump.class);
			if (module.getType().equals("discussion")) {
				Bundle bundle = new Bundle();
				bundle.putInt("topicId", module.getId());
				new startIntent(EventsWebViewActivity.this, TopicDetailActivity.class, bundle);
			} else if (module.getType().equals("event")) {
				Bundle bundle = new Bundle();
				bundle.putInt("eventId", module.getId());
				new startIntent(EventsWebViewActivity.this, ClubEventDetailActivity.class, bundle);
			} else if (module.getType().equals("vip")) {
				Bundle bundle = new Bundle();
				bundle.putString("sort", "vip");
				new startIntent(EventsWebViewActivity.this, MemberAreaActivity.class, bundle);
			} else if (module.getType().equals("coupon")) {
				Bundle bundle = new Bundle();
				bundle.putString("sort", "coupon");
				new startIntent(EventsWebViewActivity.this, MemberAreaActivity.class, bundle);
			}
		}
		
		/**
		 * Returns null for pages from another origin. With no logged-in member, it hands
		 * LoginActivity to startIntent with a push-up transition and also returns null. Otherwise
		 * it returns the member as JSON.
		 */
		public String session() {
			if (!isOwnPage())
				return null;
			String json = null;
			if (MainApplication.getInstance().getMember() == null) {
				new startIntent(EventsWebViewActivity.this, LoginActivity.class);
				EventsWebViewActivity.this.overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			} else {
				json = ParseJson.getObjectJackson(MainApplication.getInstance().getMember());
			}
			return json;
		}
		
		/**
		 * Returns "unLogin" both for other origins and when no member is logged in, so a page
		 * cannot tell those cases apart.
		 */
		public String checkLogin() {
			if (!isOwnPage())
				return "unLogin";
			if (MainApplication.getInstance().getMember() == null) {
				return "unLogin";
			} else {
				return ParseJson.getObjectJackson(MainApplication.getInstance().getMember());
			}
		}
		
		/**
		 * Closes the activity with the back-right animation.
		 */
		public void returnBack() {
			EventsWebViewActivity.this.finish();
			EventsWebViewActivity.this.overridePendingTransition(R.anim.back_right_in,
					R.anim.back_right_out);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Passing true also deletes the WebView's disk cache files, not just its memory cache.
			webView.clearCache(true);
		}
		this.finish();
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
		// Back first steps through the WebView's history, and only falls through to the default
		// behaviour when there is no history left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
