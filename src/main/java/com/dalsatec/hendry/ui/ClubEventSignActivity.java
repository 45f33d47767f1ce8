/*
 * Shows the sign-in web page for an event in a WebView, loaded through WebviewLoad from the
 * server's base URL. A receiver for the "com.dalsatec.broadcast.webview" action shows and animates
 * the loading overlay when the extra "state" is true and hides and stops it otherwise. initView
 * registers that receiver and onDestroy unregisters it, so the two must stay paired. The title-bar
 * sign button only shows a toast. Back, from the title bar or the hardware key, closes the screen
 * with a slide-down animation.
 */
package com.dalsatec.hendry.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.utils.WebviewLoad;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

/*
 * 活动-签到
 */
public class ClubEventSignActivity extends ModelActivity implements View.OnClickListener{
	
	private Button btnSignUp;						// 签到按钮
	private WebView webview;						// WebView
	private ImageView imgProgress;					// 滚动条
	private LinearLayout llLoadingFrame;			// 滚动条的容器
	private WebviewLoad webViewLoad;				// WEBVIEW加载逻辑类，		
	private AnimationDrawable animationDrawable;	// 滚动条
	/**
	 * Page loaded on open: the root of the configured server (setting hendry.server.url, default this machine).
	 */
	private String url = AndroidServerFactory.getBaseUrl() + "/";	// 加载的URL
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	if(!AndroidServerFactory.PRODUCTION_MODEL){    		
    		MobclickAgent.onError(this);
    	}
    	
		setContentView(R.layout.webview_layout);
		// findView must run first because initView loads the page and registers the receiver,
		// which uses the views found here.
		findView();
		initView();
	}
	
	/*
	 * 获得控件ID
	 */
	public void findView(){
		webview = (WebView) findViewById(R.id.webView);            //webview对象  
		imgProgress = (ImageView) findViewById(R.id.imgRotationProgress);  //滚动条
		// The progress image's background must be an AnimationDrawable, or this cast fails.
		animationDrawable = (AnimationDrawable)imgProgress.getBackground();  //滚动条背景
		llLoadingFrame = (LinearLayout) findViewById(R.id.llLoadingFrame);
	}

	/*
	 * 初始化
	 */
	public void initView(){
		setTitle(getResources().getString(R.string.event_signup)); // 设置标题
		// Registered here and unregistered in onDestroy; a second registration without
		// unregistering would leave two live receivers.
		registerReceiver(broadcastReceiver,new IntentFilter(
				"com.dalsatec.broadcast.webview"));  // 注册广播
		
		btnSignUp = getButton(R.color.touming);
		btnSignUp.setText("签到");
		btnSignUp.setTextColor(Color.WHITE);
		btnSignUp.setTextSize(18f);
		btnSignUp.setOnClickListener(this);
		
		webview.setBackgroundColor(Color.TRANSPARENT);    							//不设置背景图片
		// Loading starts here, so the title and receiver above are set before any progress
		// broadcast can arrive.
		webViewLoad = new WebviewLoad(this);
		webViewLoad.loadWebView(url, webview);
		
		// 点击返回
		getButtonBack().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
			}
		});
	}
	
    /*
     * 按物理键
     */
    @Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		boolean result = false;
 		if(keyCode == KeyEvent.KEYCODE_BACK){
 			this.finish();
 			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
 			result = true;
 		}else{
 			result = super.onKeyDown(keyCode, event);
 		}
 		return result;
 	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only a view with id btnInfo reacts, and it only shows a toast; no request is sent.
		case R.id.btnInfo:
			Toast.makeText(this, "签到", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	/*
	 * 广播接收者
	 */
	BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if(intent.getAction().equals("com.dalsatec.broadcast.webview")){
        		// A true "state" shows the overlay and starts the spinner; false makes it
        		// INVISIBLE, which keeps its layout space, and stops the animation.
        		if(intent.getExtras().getBoolean("state")){       
            		llLoadingFrame.setVisibility(View.VISIBLE); // 显示滚动条
            		animationDrawable.start();                  // 滚动条开始
	            }else{
	            	llLoadingFrame.setVisibility(View.INVISIBLE);
	            	animationDrawable.stop();
	            }
        	}
        }
    };
	
    /*
     * 恢复
     */
    @Override
	public void onResume() {
		super.onResume();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in initView.
		unregisterReceiver(broadcastReceiver);
	}

	/*
	 * 暂停
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(!AndroidServerFactory.PRODUCTION_MODEL){    		
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
	}
	
}
