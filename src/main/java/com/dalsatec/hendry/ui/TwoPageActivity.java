/*
 * Abstract base for two-tab screens. A subclass calls showPages from onCreate with a title, two
 * button labels and two fragments, and this class connects a ViewPager to them. Button clicks move
 * the pager and swipes reach onPageSelected; both routes end in selectTab, so the filled
 * background follows the current page. The view fields are set only in showPages, so onClick and
 * onPageSelected depend on it having run.
 */
package com.dalsatec.hendry.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.MyFragmentPagerAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 两页的页面（my_event_list）：左右两个按钮和滑动切换两页，按钮背景跟着当前页
 */
abstract class TwoPageActivity extends ModelActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager mViewPager;
	private Button btnLeft;
	private Button btnRight;

	protected void showPages(String title, String left, String right, Fragment first, Fragment second) {
		// The shared layout is set here, so subclasses call showPages instead of setContentView.
		setContentView(R.layout.my_event_list);
		setTitle(title);
		mViewPager = (ViewPager) findViewById(R.id.vpMyEvent);
		btnLeft = (Button) findViewById(R.id.btn_area_left);
		btnLeft.setText(left);
		btnLeft.setOnClickListener(this);
		btnRight = (Button) findViewById(R.id.btn_area_right);
		btnRight.setText(right);
		btnRight.setOnClickListener(this);
		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(first);
		fragmentsList.add(second);
		// Fragments are handed over in list order, so first becomes page 0 (left button) and
		// second becomes page 1 (right button).
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
		mViewPager.setOnPageChangeListener(this);
		// Calling the click handler directly marks the left tab and selects page 0, so the buttons
		// match the starting page.
		onClick(btnLeft);
	}

	private void selectTab(int position) {
		if (position == 0) {
			btnLeft.setBackgroundResource(R.drawable.btn_left_fill);
			btnRight.setBackgroundResource(R.drawable.btn_right);
		} else {
			btnLeft.setBackgroundResource(R.drawable.btn_left);
			btnRight.setBackgroundResource(R.drawable.btn_right_fill);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_area_left:
			selectTab(0);
			// If the page actually changes, onPageSelected then calls selectTab again with the
			// same index, which only sets the same backgrounds a second time.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.btn_area_right:
			selectTab(1);
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		selectTab(arg0);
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
}
