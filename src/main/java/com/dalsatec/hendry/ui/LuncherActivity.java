/*
 * Shows a full-screen launch image, then routes the user after 1.5 seconds. A first launch goes to
 * the guide pages. Otherwise the target depends on the application's location result: the main
 * page, a city-switch dialog, or, when no result exists yet, a timer that polls every 500 ms for
 * about five seconds. When polling runs out, the last saved city is used if there is one;
 * otherwise the area selection screen opens. onDestroy cancels the pending runnable, the timer and
 * queued messages, so no navigation fires after the screen is gone.
 */
package com.dalsatec.hendry.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.db.DbConfig;
import com.dalsatec.hendry.db.DbPageFirst;
import com.dalsatec.hendry.entity.Notification;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用程序入口，加载图片，转到相应页面
 */
public class LuncherActivity extends ModelActivity {
	private Bitmap bitmap = null;
	private ImageView ivLuncher;
	private Handler handler;
	private MainApplication application;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Statistics setup runs only outside production mode.
		if(AndroidServerFactory.PRODUCTION_MODEL==false){
			MobclickAgent.updateOnlineConfig(this);
			// 错误统计
			MobclickAgent.onError(this);
			// 百度统计
			StatService.setAppChannel(this, "wandoujia", true);
			StatService.setSessionTimeOut(30);
			StatService.setOn(this, 1);
			StatService.setLogSenderDelayed(5);
			StatService.setSendLogStrategy(this,SendStrategyEnum.APP_START, 1, false);
			StatService.setDebugOn(false);
		}
		//这里是为了隐藏手机的状态栏，显示全屏
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.luncher_layout);
		// 隐藏标题
		hideTitle(false);
		findView();
		// 处理
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		if (timer != null) {
			timer.cancel();
		}
		myhandler.removeCallbacksAndMessages(null);
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap=null;
	}
	private void findView() {
		ivLuncher = (ImageView) findViewById(R.id.ivLuncher);
	}
	private   void initView() {
		// If the launch image cannot be loaded, the delay is skipped and the main page opens at
		// once.
		bitmap = ImageLoader.readBitMap(LuncherActivity.this,
				R.drawable.launcher);
		if (bitmap == null) {
			//跳转到首页
			new startIntent(LuncherActivity.this, MainActivity.class);
			finish();
		} else {
			ivLuncher.setImageBitmap(bitmap);
			// Reminds the user when notifications are off in the stored config.
			if(!new DbConfig(LuncherActivity.this).getNotification()){
				Toast.makeText(LuncherActivity.this, R.string.notificationRemind, Toast.LENGTH_SHORT).show();
			}
			handler = new Handler();
			handler.postDelayed(runnable, 1500);
		}
		
	}
	//第一次启动显示引导页，否则根据定位结果跳转
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			//表示是第一次打开
			if (new DbPageFirst(LuncherActivity.this).getPagePrompt("isFirst")) {
				// 跳转到引导页
				new startIntent(LuncherActivity.this, GuideActivity.class);
				finish();
			} else {
				/**
				 * isLocateAndLastLike==null (定位失败)
				 * isLocateAndLastLike==true(定位成功，定位城市和上一次登录城市一致)
				 * isLocateAndLastLike==false(定位城市和上次城市不一致)
				 */

				Notification notification = (Notification) getIntent()
						.getSerializableExtra("notification");
				// 从通知栏点击过来
				if (notification != null) {
					notification.getKey();
				} 
		
				application = MainApplication.getInstance();
				// A null value means no location result yet, true means it matches the last city,
				// and false means it differs.
				if (application.isLocateAndLastLike == null) {
					//定位失败
					//每500毫秒检查一次定位结果，5秒后仍无结果则使用上次城市或进入选择区域
					timer = new Timer();
					timer.schedule(new TimerTask() {
						// The counter starts at 10 and is sent before it is decremented, so the
						// ticks carry 10 down to 1. The 11th tick, about 5.5 seconds in, carries
						// 0.
						int i = 10;
						@Override
						public void run() {
							Message m = new Message();
							m.arg1 = i;
							i--;
							// The timer runs on its own thread, so each value is handed to
							// myhandler to be handled on the main thread.
							myhandler.sendMessage(m);
						}
					}, 500, 500);
					
				} else if (application.isLocateAndLastLike) {
					//跳转到首页
					new startIntent(LuncherActivity.this, MainActivity.class);
					finish();
				} else {
					//弹出切换城市对话框
					showDialog();
				}
			}
		}
	};

	private Handler myhandler = new Handler() {
		public void handleMessage(Message m) {
			// While the count is positive, a location result that has arrived is acted on at once.
			// With no result yet, the handler waits for the next tick.
			if (m.arg1 > 0) {
				application = MainApplication.getInstance();
				
				if (application.isLocateAndLastLike != null) {
					if (application.isLocateAndLastLike) {
						timer.cancel();
						//跳转到首页
						new startIntent(LuncherActivity.this, MainActivity.class);
						finish();
					} else {
						//弹出切换城市对话框
						timer.cancel();
						showDialog();
					}
				}
			} else {
				// The count has reached 0 with no location. A non-empty last city is copied into
				// the current fields and saved with setCity before the main page opens. Otherwise
				// area selection opens.
				if (application.lastCity!=null&&!application.lastCity.equals("")) {
					//切换到最后一次定位的城市
					application.city=application.lastCity;
					application.cityCode=application.lastCityCode;
					application.lat=application.lastLat;
					application.lng=application.lastLng;
					application.province=application.lastProvince;
					application.mAddr=application.lastmAddr;
					application.setCity(LuncherActivity.this,application.mAddr,
							application.city,application.cityCode,
							application.province,
							application.lat,
							application.lng);
					//定位失败
					timer.cancel();
					//跳转到首页
					new startIntent(LuncherActivity.this, MainActivity.class);
				} else {
					//进入选择地区
					timer.cancel();
					
					new startIntent(LuncherActivity.this,
							LocationSelectActivity.class);
				}
				finish();
			}
		}
	};
	
	private void showDialog() {
		// The positive button keeps the located city. The negative button restores and saves the
		// last city, as the timeout path does.
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("上次登录城市："+application.lastCity)
				.setPositiveButton("切换至当前城市", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 这里处理确认按钮位置
						//跳转到首页
						new startIntent(LuncherActivity.this, MainActivity.class);
						dialog.dismiss();
						finish();
					}
				})
				.setNegativeButton(
						"直接进入",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								application.city=application.lastCity;
								application.cityCode=application.lastCityCode;
								application.lat=application.lastLat;
								application.lng=application.lastLng;
								application.province=application.lastProvince;
								application.mAddr=application.lastmAddr;
								application.setCity(LuncherActivity.this,application.mAddr,
										application.city,application.cityCode,
										application.province,
										
									application.lat,
									application.lng);
								new startIntent(LuncherActivity.this,
										MainActivity.class);
								dialog.dismiss();
								finish();
							}
						}).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			// 页面对应页面名称记录
			MobclickAgent.onResume(this);
			// 百度统计
			StatService.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			// 页面对应页面名称记录
			MobclickAgent.onPause(this);
			// 百度统计
			StatService.onPause(this);
		}
	}
	
}
