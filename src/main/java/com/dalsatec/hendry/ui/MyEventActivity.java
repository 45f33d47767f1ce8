package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.MyFragmentPagerAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的活动：第0页加入的活动，第1页创建的活动
 */
public class MyEventActivity extends ModelActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager mViewPager;
	private Button btnJoin;
	private Button btnCreate;
	private MyFragmentPagerAdapter mFragmentPagerAdapter;
	private ArrayList<Fragment> fragmentsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		// 活动列表按当前成员加载，未登录先去登录
		if (MainApplication.getInstance().getMember() == null) {
			new startIntent(this, LoginActivity.class);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			finish();
			return;
		}
		setContentView(R.layout.my_event_list);
		setTitle("我的活动");
		findView();
		initView();
	}

	private void findView() {
		mViewPager = (ViewPager) findViewById(R.id.vpMyEvent);
		btnJoin = (Button) findViewById(R.id.btn_area_left);
		btnJoin.setText("我加入的");
		btnJoin.setOnClickListener(this);
		btnCreate = (Button) findViewById(R.id.btn_area_right);
		btnCreate.setText("我创建的");
		btnCreate.setOnClickListener(this);
	}

	private void initView() {
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(MyEventFragment.getInstance(0));
		fragmentsList.add(MyEventFragment.getInstance(1));
		mFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
		mViewPager.setAdapter(mFragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		onClick(btnJoin);
	}

	/**
	 * 两个按钮的背景跟着当前页
	 */
	private void selectTab(int position) {
		if (position == 0) {
			btnJoin.setBackgroundResource(R.drawable.btn_left_fill);
			btnCreate.setBackgroundResource(R.drawable.btn_right);
		} else {
			btnJoin.setBackgroundResource(R.drawable.btn_left);
			btnCreate.setBackgroundResource(R.drawable.btn_right_fill);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_area_left:
			selectTab(0);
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
