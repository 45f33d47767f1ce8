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
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的收藏：第0页收藏的话题，第1页收藏的球房
 */
public class MyCollectionActivity extends ModelActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager mViewPager;
	private Button btnTopic;
	private Button btnRoom;
	private MyFragmentPagerAdapter mFragmentPagerAdapter;
	private ArrayList<Fragment> fragmentsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.my_event_list);
		setTitle("我的收藏");
		findView();
		initView();
	}

	private void findView() {
		mViewPager = (ViewPager) findViewById(R.id.vpMyEvent);
		btnTopic = (Button) findViewById(R.id.btn_area_left);
		btnTopic.setText("话题");
		btnTopic.setOnClickListener(this);
		btnRoom = (Button) findViewById(R.id.btn_area_right);
		btnRoom.setText("球房");
		btnRoom.setOnClickListener(this);
	}

	private void initView() {
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(TopicCollectFragment.getInstance(0));
		fragmentsList.add(RoomCollectFragment.getInstance(1));
		mFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
		mViewPager.setAdapter(mFragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		onClick(btnTopic);
	}

	/**
	 * 两个按钮的背景跟着当前页
	 */
	private void selectTab(int position) {
		if (position == 0) {
			btnTopic.setBackgroundResource(R.drawable.btn_left_fill);
			btnRoom.setBackgroundResource(R.drawable.btn_right);
		} else {
			btnTopic.setBackgroundResource(R.drawable.btn_left);
			btnRoom.setBackgroundResource(R.drawable.btn_right_fill);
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
