/*
 * Shows four full-screen guide images in a PageControl. Tapping an image snaps to the next screen,
 * and onScreenSwitched shows the start button only on the last screen. The start button runs
 * enter(), which reads the shared MainApplication location fields and then goes to MainActivity or
 * LocationSelectActivity, or asks the user in a dialog. useLastCity copies the saved last* fields
 * into the current ones, so each path that keeps the old city calls it before leaving.
 */
package com.dalsatec.hendry.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.PageControl;
import com.dalsatec.hendry.widget.PageControl.OnScreenSwitchListener;

/**
 * 第一次打开时的引导页：左右滑动（或点击）翻看引导图，最后一页点"开始体验"进入应用，
 * 和LuncherActivity一样按定位结果选择城市。"isFirst"由MainActivity添加快捷方式后清除。
 */
public class GuideActivity extends Activity implements OnScreenSwitchListener {
	private PageControl pageControl;
	private Button btnOk;
	private ImageView[] images;
	private MainApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws, so both
		// window calls come before the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guide_layout);
		findView();
	}

	private void findView() {
		pageControl = (PageControl) findViewById(R.id.pageControl);
		pageControl.setOnScreenSwitchListener(this);
		images = new ImageView[] { (ImageView) findViewById(R.id.imGuide_One),
				(ImageView) findViewById(R.id.imGuide_Two),
				(ImageView) findViewById(R.id.imGuide_Three),
				(ImageView) findViewById(R.id.imGuide_Four) };
		// guides[i] is the drawable for images[i], so the two arrays must keep the same length and
		// order.
		int[] guides = new int[] { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3,
				R.drawable.guide_4 };
		for (int i = 0; i < images.length; i++) {
			images[i].setBackgroundResource(guides[i]);
			// The listener takes a final copy because it cannot read the loop variable: image 0
			// snaps to screen 1 and image 2 snaps to screen 3.
			final int next = i + 1;
			// 点击引导图翻到下一页
			images[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pageControl.snapToScreen(next);
				}
			});
		}
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setBackgroundResource(R.drawable.guide_start_btn);
		// The button starts hidden. With four images, screen 3 (images.length - 1) makes it
		// visible, and any other screen hides it again.
		btnOk.setVisibility(View.GONE);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enter();
			}
		});
	}

	@Override
	public void onScreenSwitched(int screen) {
		// 最后一页显示进入按钮
		btnOk.setVisibility(screen == images.length - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScreenClick(int screen) {
	}

	/**
	 * 和LuncherActivity相同的城市选择：定位城市和上次一致进入首页，不一致时询问，
	 * 没有定位结果时用上次的城市，没有上次城市就去选择城市
	 */
	private void enter() {
		application = MainApplication.getInstance();
		// The null test comes first because the else-if unboxes this Boolean, and unboxing null
		// would throw a NullPointerException.
		if (application.isLocateAndLastLike == null) {
			// An empty saved city counts as no city, the same as null.
			if (application.lastCity != null && !application.lastCity.equals("")) {
				useLastCity();
				new startIntent(this, MainActivity.class);
			} else {
				new startIntent(this, LocationSelectActivity.class);
			}
			finish();
		} else if (application.isLocateAndLastLike) {
			new startIntent(this, MainActivity.class);
			finish();
		} else {
			showDialog();
		}
	}

	/**
	 * The last* values are copied into the current fields before setCity, which is then given
	 * those same fields.
	 */
	private void useLastCity() {
		application.city = application.lastCity;
		application.cityCode = application.lastCityCode;
		application.lat = application.lastLat;
		application.lng = application.lastLng;
		application.province = application.lastProvince;
		application.mAddr = application.lastmAddr;
		application.setCity(this, application.mAddr, application.city, application.cityCode,
				application.province, application.lat, application.lng);
	}

	private void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("上次登录城市：" + application.lastCity)
				.setPositiveButton("切换至当前城市", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						new startIntent(GuideActivity.this, MainActivity.class);
						dialog.dismiss();
						finish();
					}
				})
				.setNegativeButton("直接进入", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						useLastCity();
						new startIntent(GuideActivity.this, MainActivity.class);
						dialog.dismiss();
						finish();
					}
				}).show();
	}

}
