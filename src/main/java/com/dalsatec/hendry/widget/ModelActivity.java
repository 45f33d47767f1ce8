/*
 * A base activity that wraps every page in a shared layout with a head bar. The first call to
 * setContentView, or to any head method, inflates model_layout and looks up the head views. Page
 * layouts are then placed in its content frame. The getters show the head buttons and return them,
 * and a counter lets several loads share one progress bar.
 */
package com.dalsatec.hendry.widget;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.common.AsyncActivity;

/**
 * 页面的基类：页面内容放在统一的标题栏(model_head)下面。标题栏有返回按钮、标题、
 * 收藏按钮、右边的按钮和加载状态。
 */
public class ModelActivity extends FragmentActivity implements AsyncActivity {

	/**
	 * 标题栏高度(dp)，和model_head一致
	 */
	private static final int HEAD_HEIGHT = 48;

	private View layoutModelMain;
	private View layoutTitle;
	private FrameLayout layoutContent;
	private Button btnBack;
	private Button btnCollect;
	private Button btnInfo;
	private TextView txtHeadline;
	private ProgressBar progressBar;
	/**
	 * 正在加载的任务数
	 */
	private int loadingCount = 0;

	/**
	 * 第一次用到时放入标题栏布局
	 */
	private void initModel() {
		// This guard lets every method call initModel first, in any order, without inflating the
		// layout twice.
		if (layoutModelMain != null) {
			return;
		}
		// The super method is called directly because this class's own setContentView would call
		// initModel again before layoutModelMain is set, and so recurse.
		super.setContentView(R.layout.model_layout);
		layoutModelMain = findViewById(R.id.layoutModelMain);
		layoutTitle = findViewById(R.id.layoutTitle);
		layoutContent = (FrameLayout) findViewById(R.id.layoutContent);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnCollect = (Button) findViewById(R.id.btnCollect);
		btnInfo = (Button) findViewById(R.id.btnInfo);
		txtHeadline = (TextView) findViewById(R.id.txtHeadline);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		btnBack.setBackgroundResource(R.drawable.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// The reverse slide animation is applied right after finish.
				overridePendingTransition(R.anim.back_right_in, R.anim.back_right_out);
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		initModel();
		// Earlier content is removed, so calling setContentView again swaps the page instead of
		// stacking a second one.
		layoutContent.removeAllViews();
		getLayoutInflater().inflate(layoutResID, layoutContent, true);
	}

	@Override
	public void setContentView(View view) {
		// A view passed without params fills the whole content frame.
		setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		initModel();
		layoutContent.removeAllViews();
		layoutContent.addView(view, params);
	}

	public void setTitle(String title) {
		initModel();
		txtHeadline.setText(title);
	}

	/**
	 * false隐藏标题栏，true显示
	 */
	public void hideTitle(boolean show) {
		initModel();
		layoutTitle.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 返回按钮，默认关闭页面
	 */
	public Button getButtonBack() {
		initModel();
		return btnBack;
	}

	/**
	 * 右边的按钮，显示并设置背景（0为没有背景）
	 */
	public Button getButton(int backgroundRes) {
		initModel();
		// The background is set on every call, so passing 0 removes any earlier background.
		btnInfo.setBackgroundResource(backgroundRes);
		btnInfo.setVisibility(View.VISIBLE);
		return btnInfo;
	}

	public void setRightButtonListener(View.OnClickListener listener, int backgroundRes) {
		getButton(backgroundRes).setOnClickListener(listener);
	}

	/**
	 * 收藏按钮
	 */
	public Button getCollectButton() {
		initModel();
		btnCollect.setVisibility(View.VISIBLE);
		return btnCollect;
	}

	public void setButtonGround(int backgroundRes) {
		initModel();
		btnCollect.setBackgroundResource(backgroundRes);
	}

	/**
	 * 标题
	 */
	public TextView getTittleButton() {
		initModel();
		return txtHeadline;
	}

	/**
	 * 标题栏高度(dp)
	 */
	public int getHeadHeight() {
		// This constant matches the layout only while model_head keeps the same height. Convert it
		// with Utils.dip2px to get pixels.
		return HEAD_HEIGHT;
	}

	@Override
	public void showLoadingProgressDialog() {
		initModel();
		// Each show adds one and each dismiss subtracts one, so the bar hides only after the last
		// of several overlapping loads ends. Extra dismisses stop at 0.
		loadingCount++;
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void dismissProgressDialog() {
		initModel();
		if (loadingCount > 0) {
			loadingCount--;
		}
		if (loadingCount == 0) {
			progressBar.setVisibility(View.GONE);
		}
	}

}
