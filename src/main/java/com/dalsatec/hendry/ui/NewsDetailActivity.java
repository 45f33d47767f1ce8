/*
 * Shows a news article in a WebView loaded from the "url" extra, with a comment list and a comment
 * box below it. When a page finishes loading, a CommentGet task is created for the article id, and
 * its Comment arrays reach getData, which fills the list and reveals the comment section once it
 * has entries. Pages talk back through the AndroidBridge JavaScript object and through alert
 * messages parsed as Status. Each page records currentPageUrl as it starts, and the bridge uses it
 * to hand member data only to pages on the first URL's scheme and host.
 */
package com.dalsatec.hendry.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.NewsDetailListViewAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.CommentGet;
import com.dalsatec.hendry.common.PostComment;
import com.dalsatec.hendry.entity.Comment;
import com.dalsatec.hendry.entity.ModuleJump;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ParseJson;
import com.dalsatec.hendry.utils.PlayVideoUtil;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ListViewEx;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

public class NewsDetailActivity extends ModelActivity implements
		View.OnClickListener, OnAsyncTaskUpdateListener,PostComment.CommentListener {

	private Integer id;
	private ScrollView scrollView;
	private WebView webView;
	private View view;
	private ListViewEx listView;
	private ProgressBar pb;
	private NewsDetailListViewAdapter adapter;
	private RelativeLayout commentLayout;
	private PostComment postComment;
	private CommentGet commentGet;
	private Comment[] comments;
	private String url;
	private LinearLayout llLoadingFrame; 
	private ImageView imgRotationProgress;
	private AnimationDrawable anim;
	private String theme;
	private volatile String currentPageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL)
			MobclickAgent.onError(this);
		setContentView(R.layout.newsdetail_layout);
		hideTitle(false);

		findView();
		initView();

	}

	/**
	 * 获取各个View
	 */
	private void findView() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		webView = (WebView) findViewById(R.id.webView);
		listView = (ListViewEx) findViewById(R.id.listView);
		view = LayoutInflater.from(NewsDetailActivity.this).inflate(
				R.layout.sendemail_listview_footer, null);
		pb = (ProgressBar) view.findViewById(R.id.progressBar);
		listView.addFooterView(view);
		view.setOnClickListener(this);
		commentLayout = (RelativeLayout) findViewById(R.id.layoutComment);
		// The comment header stays hidden until getData receives at least one comment.
		findViewById(R.id.llComment).setVisibility(View.GONE);
		
		llLoadingFrame  =(LinearLayout)findViewById(R.id.llLoadingFrame);
		imgRotationProgress = (ImageView)findViewById(R.id.imgRotationProgress);
		// The spinner is the image's background animation and runs until onPageFinished stops it
		// and hides the loading frame.
		anim = (AnimationDrawable) imgRotationProgress.getBackground();
		anim.start();
	}

	/**
	 * 初始化各个控件
	 */
	private void initView() {
		// 获取intent传递的参数
		id = this.getIntent().getExtras().getInt("id", 0);
		// theme, used as the gallery title
		theme = this.getIntent().getExtras().getString("theme");
		url = this.getIntent().getExtras().getString("url");

		// PostComment gets the article id read above, which is 0 when the "id" extra is missing;
		// onRestart skips rebuilding the box in that case.
		postComment = new PostComment(this, commentLayout, id);
		postComment.setListener(this);

		loadWebView(url);

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebView(String url) {
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);

		webView.addJavascriptInterface(new JavaScriptInterface(),
				"AndroidBridge");

		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Links ending in .mp4 or .m3u8, or starting with rtsp:, go to the video player,
				// and every other link loads in this same WebView. Returning true in both branches
				// keeps the link from being handed elsewhere.
				if (url.endsWith(".mp4") 
						|| url.endsWith(".m3u8") 
						|| url.startsWith("rtsp:")) {
					PlayVideoUtil playVideoUtil = new PlayVideoUtil(NewsDetailActivity.this);
					playVideoUtil.start(url);
					return true;
				}
				// 如果不符合，直接在webview中跳转
				view.loadUrl(url);
				return true;
			}
			
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Set before every page starts so bridge methods can check which page is calling.
				// The field is volatile because bridge calls arrive off the main thread.
				currentPageUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				anim.stop();
				llLoadingFrame.setVisibility(View.GONE);
				
				// This runs after every finished page, including links followed inside the
				// WebView, so each one starts a fresh comment fetch; the member id is passed when
				// someone is logged in and null otherwise.
				if(MainApplication.getInstance().getMember() != null){
					commentGet = new CommentGet(NewsDetailActivity.this,id,"n",MainApplication.getInstance().getMember().getMemberId());
					commentGet.setListener(NewsDetailActivity.this);
				}else{
					commentGet = new CommentGet(NewsDetailActivity.this,id,"n",null);
					commentGet.setListener(NewsDetailActivity.this);
				}
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				
				if(message!=null){
					// The alert text is read as a Status. An error message is toasted; otherwise a
					// "back" status closes the screen silently, and any other status is toasted
					// before closing. Unparsable text is ignored, and every alert still goes to
					// the default handling afterwards.
					Status status = ParseJson.getStatusAsModel(message);
					if(status!=null){
						if(status.getErrorMessage()!=null){
							Toast.makeText(NewsDetailActivity.this,status.getErrorMessage(), Toast.LENGTH_SHORT).show();
						}else{
							if("back".equals(status.getStatus())){
								finish();
							}else{
								Toast.makeText(NewsDetailActivity.this,status.getStatus(), Toast.LENGTH_SHORT).show();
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

	private boolean isPageFromContentOrigin() {
		String page = currentPageUrl;
		if (page == null || url == null) {
			return false;
		}
		// Only scheme and host are compared, ignoring case; path, port and query are not checked.
		// A null scheme or host on the base matches only a null on the page, and with no started
		// page or no base url the result is false.
		Uri base = Uri.parse(url);
		Uri current = Uri.parse(page);
		boolean sameScheme = base.getScheme() == null ? current.getScheme() == null
				: base.getScheme().equalsIgnoreCase(current.getScheme());
		boolean sameHost = base.getHost() == null ? current.getHost() == null
				: base.getHost().equalsIgnoreCase(current.getHost());
		return sameScheme && sameHost;
	}

	@Override
	public void onClick(View v) {
		// The only clickable view is the list footer, which shows the progress bar and asks for
		// comments beyond the current array. commentGet is assigned in onPageFinished, so this
		// relies on the page having finished loading.
		if (v.getId() == view.getId()) {
			startProgress();
			commentGet.getMore(comments);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(webView!=null)
			webView.clearCache(true);
	}

	/**
	 * Methods exposed to page scripts under the name AndroidBridge. The ones that return member
	 * data check the calling page's origin first.
	 */
	public class JavaScriptInterface {

		/**
		 * 1.show images for album view
		 * 
		 * @param imgArr
		 *            image sources
		 */
		public void showImages(String[] imgArr) {
			Bundle bundle = new Bundle();
			bundle.putStringArray("gallery", imgArr);
			bundle.putString("title", theme);
			
			new startIntent(getApplicationContext(), AlbumForGalleryActivity.class, bundle);
		}

		/**
		 * 2.show alert (消息提示)
		 */
		public void alert(String json) {
			Toast.makeText(NewsDetailActivity.this, json, Toast.LENGTH_SHORT).show();
		}

		/**
		 * 3.show forward no need to result(跳转)
		 */
		public void forward(String json) {
			ModuleJump jump = ParseJson.parse(json, ModuleJump.class);
			// Only the discussion, event, vip and coupon types are handled, and any other type
			// does nothing; vip and coupon both open MemberAreaActivity and differ only in the
			// sort value.
			if(jump.getType().equals("discussion")){
				// 话题
				Bundle bundle = new Bundle();
				bundle.putInt("topicId", jump.getId());
				new startIntent(NewsDetailActivity.this, TopicDetailActivity.class, bundle);
			}else if(jump.getType().equals("event")){
				// 活动
				Bundle bundle = new Bundle();
				bundle.putInt("eventId", jump.getId());
				new startIntent(NewsDetailActivity.this, ClubEventDetailActivity.class, bundle);
			}else if(jump.getType().equals("vip")){
				Bundle bundle = new Bundle();
				bundle.putString("sort", "vip");
				new startIntent(NewsDetailActivity.this, MemberAreaActivity.class, bundle);
			}else if(jump.getType().equals("coupon")){
				Bundle bundle = new Bundle();
				bundle.putString("sort", "coupon");
				new startIntent(NewsDetailActivity.this, MemberAreaActivity.class, bundle);
			}
		}

		/**
		 * 4.check session,if exsit return json;else login and return null
		 * 
		 * @return json or null
		 */
		public String session() {
			// Pages off the first URL's scheme and host get null and never trigger the login
			// screen.
			if (!isPageFromContentOrigin()) {
				return null;
			}
			if (MainApplication.getInstance().getMember() == null) {
				new startIntent(NewsDetailActivity.this, LoginActivity.class);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				return null;
			} else {
				return ParseJson.getObjectJackson(MainApplication.getInstance().getMember());
			}

		}

		
		public String checkLogin(){
			if (!isPageFromContentOrigin()) {
				return null;
			}
			if (MainApplication.getInstance().getMember() == null) {
				// Unlike session, this never opens the login screen and answers "unLogin" instead
				// of null for a logged-out user.
				return "unLogin";
			}else{
				return ParseJson.getObjectJackson(MainApplication.getInstance().getMember());
			}
		}
		
		/**
		 * 5.return back no need to result(成功返回，页面自动关闭)
		 */
		public void returnBack() {
			finish();
			overridePendingTransition(R.anim.back_right_in, R.anim.back_right_out);
		}
	}

	@Override
	public void getData(Object obj, String message) {
		
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}

		// Only Comment arrays are handled; any other result, including null, leaves the list and
		// progress bar as they were.
		if (obj instanceof Comment[]) {
			clearProgress();
			Comment[] cos = (Comment[]) obj;
			comments = cos;
			if (adapter == null) {
				adapter = new NewsDetailListViewAdapter(this, comments);
				listView.setAdapter(adapter);
			} else {
				adapter.upDate(comments);
			}
			
			// Once there are comments the section is shown, and this method never hides it again.
			if(comments.length > 0){
				findViewById(R.id.llComment).setVisibility(View.VISIBLE);
			}
			

		}
	}
	
	@Override
	public void commentSuccess() {
		if(MainApplication.getInstance().getMember() != null){
			// After a successful post a new task reloads the comment list, and the input area is
			// reset.
			commentGet = new CommentGet(NewsDetailActivity.this,id,"n",MainApplication.getInstance().getMember().getMemberId());
			commentGet.setListener(NewsDetailActivity.this);
		}else{
			commentGet = new CommentGet(NewsDetailActivity.this,id,"n",null);
			commentGet.setListener(NewsDetailActivity.this);
		}
		
		postComment.initView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, not only back, closes the screen with the slide-out animation and is
		// consumed.
		finish();
		overridePendingTransition(R.anim.back_right_in, R.anim.back_right_out);
		return true;
	}
	

	public void startProgress() {
		pb.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏进度条
	 */
	public void clearProgress() {
		pb.setVisibility(View.GONE);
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
	protected void onRestart() {
		// On returning to the activity, the comment area is emptied and a new PostComment is built
		// for the same article, unless no article id was supplied.
		if(id!=0){
			commentLayout.removeAllViews();
			postComment = new PostComment(NewsDetailActivity.this, commentLayout, id);
			postComment.setListener(this);
		}
		super.onRestart();
	}

	@Override
	public void setScrollView() {
		// Called by PostComment through its listener interface; scrolls the whole page to the
		// bottom.
		scrollView.fullScroll(ScrollView.FOCUS_DOWN); 
	}

}
