/*
 * Lets the user pick clubs from two pages, joined clubs and recommended clubs, shown in a
 * ViewPager driven by two tab buttons. The fragments report each tick and untick through
 * callbacks, which keep the two selection lists up to date. In the club-publish flow, an
 * IsClubJoinGet task reports back through getDataSort, which rebuilds both fragments. The btnInfo
 * click returns the selected clubs to the caller as the activity result.
 */
package com.dalsatec.hendry.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.MyFragmentPagerAdapter;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.IsClubJoinGet;
import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.widget.ModelActivity;

import java.util.ArrayList;

public class AllClubShowActivity extends ModelActivity implements
		OnAsyncTaskDataListener, View.OnClickListener,
		ViewPager.OnPageChangeListener,
		RecommendClubsFragment.RecomFragmentCallBack,
		MyClubFragment.MyClubFragmentCallBack,
		MyClubFragment.SlipToRecommendClubFragment {
	/**
	 * Compared against the "from" extra in initView to decide whether a confirm button and a join
	 * check are set up.
	 */
	private static final String FROM_CLUB_PUBLISH = "clubpublish";
	private static final String FROM_MAIN_PUBLISH = "mainpublish";
	private Button myClubBtn, recommendBtn;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;
	private MyFragmentPagerAdapter mFragmentPagerAdapter;
	/**
	 * Filled and emptied by the fragment callbacks; onClick reads these lists to build the
	 * activity result.
	 */
	private ArrayList<Club> myClubSelected;
	private ArrayList<Club> recomClubSelected;
	private Button btnSure;
	private IsClubJoinGet joinGet;

	public ArrayList<Club> getMyClubSelected() {
		return myClubSelected;
	}

	public ArrayList<Club> getRecomClubSelected() {
		return recomClubSelected;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_clubs_list_layout);
		setTitle(getResources().getString(R.string.menu_myclub));
		// findView must run before initView, because initView attaches listeners to the buttons
		// and pager that findView looks up.
		findView();
		initView();
	}

	private void findView() {
		myClubBtn = (Button) findViewById(R.id.btn_area_left);
		recommendBtn = (Button) findViewById(R.id.btn_area_right);
		viewPager = (ViewPager) findViewById(R.id.vpMyClub);
		findViewById(R.id.imgTopShadow).setVisibility(View.GONE);
	}

	private void initView() {
		fragments = new ArrayList<Fragment>();
		myClubBtn.setText("加入的圈子");
		recommendBtn.setText("推荐的圈子");
		myClubBtn.setOnClickListener(this);
		recommendBtn.setOnClickListener(this);
		Fragment myClubs = new MyClubFragment();
		Fragment recommendedClubs = new RecommendClubsFragment();
		fragments.add(myClubs);
		fragments.add(recommendedClubs);

		// Expects the starting intent to carry extras with a "from" string, because equals is
		// called on it directly.
		if (getIntent().getExtras().getString("from")
				.equals(FROM_CLUB_PUBLISH)) {
			btnSure = getButton(R.drawable.club_topic_publish_sure);
			btnSure.setText(getResources().getString(R.string.Sure));
			btnSure.setTextColor(Color.WHITE);
			btnSure.setOnClickListener(this);

			// Only the club-publish flow needs this check; it reads the club from the "enterclub"
			// extra and the id of the logged-in member. This activity is the listener, so the
			// result arrives in getDataSort.
			if (joinGet == null) {
				int clubid = ((Club) getIntent().getExtras().getSerializable(
						"enterclub")).getId();
				long memberId = MainApplication.getInstance().getMember()
						.getMemberId();
				joinGet = new IsClubJoinGet(this, clubid, memberId);
				joinGet.setListener(this);
			}
		} else if (getIntent().getExtras().getString("from")
				.equals(FROM_MAIN_PUBLISH)) {
			btnSure = getButton(R.drawable.club_topic_publish_sure);
			btnSure.setText(getResources().getString(R.string.Sure));
			btnSure.setTextColor(Color.WHITE);
			btnSure.setOnClickListener(this);
		}

		mFragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(mFragmentPagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);

		// The lists are created after the adapter, so a fragment callback that arrives before this
		// point still works because the callbacks create a list when it is null.
		myClubSelected = new ArrayList<Club>();
		recomClubSelected = new ArrayList<Club>();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.all_club_show, menu);
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Page 0 fills the left tab and any other page fills the right one, so the tab backgrounds
		// follow swipes as well as taps.
		if (arg0 == 0) {
			myClubBtn.setBackgroundResource(R.drawable.btn_left_fill);
			recommendBtn.setBackgroundResource(R.drawable.btn_right);
		} else {
			myClubBtn.setBackgroundResource(R.drawable.btn_left);
			recommendBtn.setBackgroundResource(R.drawable.btn_right_fill);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_area_left:
			myClubBtn.setBackgroundResource(R.drawable.btn_left_fill);
			recommendBtn.setBackgroundResource(R.drawable.btn_right);
			viewPager.setCurrentItem(0);
			break;
		case R.id.btn_area_right:
			myClubBtn.setBackgroundResource(R.drawable.btn_left);
			recommendBtn.setBackgroundResource(R.drawable.btn_right_fill);
			viewPager.setCurrentItem(1);
			break;
		// Only non-empty lists are put in the result, so the caller sees a missing key, not an
		// empty list, when nothing was picked on that page.
		case R.id.btnInfo:
			Intent intent = new Intent();
			Bundle feedBundle = new Bundle();
			if (myClubSelected != null && myClubSelected.size() != 0)
				feedBundle.putSerializable("myclub", myClubSelected);
			if (recomClubSelected != null && recomClubSelected.size() != 0)
				feedBundle.putSerializable("recomclub", recomClubSelected);
			intent.putExtras(feedBundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Adds on tick and removes the first equal club on untick; ticking the same club twice without
	 * an untick leaves two copies in the list.
	 */
	@Override
	public void onMyClubItemSelect(Object object, boolean selected) {
		if (myClubSelected == null) {
			myClubSelected = new ArrayList<Club>();
		}
		Club clubInfo = (Club) object;
		if (selected) {
			myClubSelected.add(clubInfo);
		} else {
			myClubSelected.remove(clubInfo);
		}
	}

	@Override
	public void onRecomItemSelected(Object object, boolean selected) {
		if (recomClubSelected == null) {
			recomClubSelected = new ArrayList<Club>();
		}
		Club clubInfo = (Club) object;
		if (selected) {
			recomClubSelected.add(clubInfo);
		} else {
			recomClubSelected.remove(clubInfo);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clears the lists after super.onDestroy, so a caller that kept references to them sees
		// them empty.
		if (myClubSelected != null) {
			myClubSelected.clear();
		}
		if (recomClubSelected != null) {
			recomClubSelected.clear();
		}
	}

	@Override
	public void slipToRecommend(boolean slip) {
		// Acts only when slip is true; a false value leaves the current page and the tab
		// backgrounds as they are.
		if (slip) {
			myClubBtn.setBackgroundResource(R.drawable.btn_left);
			recommendBtn.setBackgroundResource(R.drawable.btn_right_fill);
			viewPager.setCurrentItem(1);
		}
	}

	/**
	 * 根据是否加入俱乐部的状态重建两个fragment
	 */
	@Override
	public void getDataSort(Object object, String message, String sort) {
		// The message is shown even when there is no usable Status, so errors reach the user
		// before the early return.
		if (message != null) {
			Toast.makeText(AllClubShowActivity.this, message, Toast.LENGTH_LONG)
					.show();
		}
		if (object == null || !(object instanceof Status)) {
			return;
		}
		Status s = (Status) object;
		if (!fragments.isEmpty())
			fragments.clear();

		// In both branches the recommended page gets ishave=true. Only the joined page differs: a
		// status of "true" gives it the flag, and any other status builds it with no arguments.
		if (s.getStatus().equals("true")) {
			Bundle bl = new Bundle();
			bl.putBoolean("ishave", true);
			Fragment myClubs = new MyClubFragment(bl);
			Fragment recommendedClubs = new RecommendClubsFragment(bl);
			fragments.add(myClubs);
			fragments.add(recommendedClubs);
		} else {// false 表示 没有加入俱乐部
			Bundle bl = new Bundle();
			bl.putBoolean("ishave", true);
			Fragment myClubs = new MyClubFragment();
			Fragment recommendedClubs = new RecommendClubsFragment(bl);
			fragments.add(myClubs);
			fragments.add(recommendedClubs);
		}
		// The adapter is normally already set by initView, so the else path runs. Setting the same
		// adapter again makes the pager drop its old pages and build the new fragments.
		if (mFragmentPagerAdapter == null) {
			mFragmentPagerAdapter = new MyFragmentPagerAdapter(
					getSupportFragmentManager(), fragments);
			viewPager.setAdapter(mFragmentPagerAdapter);
		} else {
			mFragmentPagerAdapter.update(fragments);
			viewPager.setAdapter(mFragmentPagerAdapter);
		}
	}

	/**
	 * The overload that takes a count does nothing in this activity.
	 */
	@Override
	public void getDataSort(Object object, String message, String sort, int newOldCount) {
		
	}

}
