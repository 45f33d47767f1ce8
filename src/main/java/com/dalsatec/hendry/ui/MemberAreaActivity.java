/*
 * Member-area screen that holds two MemberAreaFragment pages in a ViewPager: a card page (sort 0)
 * and a coupon page (sort 1). The user switches pages with the two header buttons or by swiping.
 * Both paths run the same steps: highlight one button and tell the card fragment, through
 * setCanShake, whether to ignore shakes. An optional "sort" extra picks the starting page.
 * findView must run before initView, because initView uses the buttons, the pager and the sort
 * value that findView reads.
 */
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
 * 个人中心界面
 */
public class MemberAreaActivity extends ModelActivity implements ViewPager.OnPageChangeListener,View.OnClickListener
{
	private ViewPager mViewPager;
	private MemberAreaFragment cardFragment;
	private MemberAreaFragment couponFragment;
	private Button btnCard;
	private Button btnQuan;
	private MyFragmentPagerAdapter mFragmentPagerAdapter;
	/**
	 * The order fixes page indices: index 0 is the card fragment and 1 the coupon fragment,
	 * matching the 0/1 handling in onClick and onPageSelected.
	 */
	private ArrayList<Fragment> fragmentsList;
	
	/**
	 * Read from the launching intent's extras. It stays null when there are no extras.
	 */
	private String sort;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.member_area_layout);
		setTitle(getResources().getString(R.string.menu_mycouponm));
		
		findView();
		initView();
	}
	
	
	private void findView(){
		
		if(getIntent().getExtras()!=null){
			sort = getIntent().getExtras().getString("sort");
		}
		
		//取消顶部阴影
		findViewById(R.id.imgTopShadow).setVisibility(View.GONE);
		
		mViewPager = (ViewPager) findViewById(R.id.vpMemberArea);
		btnCard =(Button) findViewById(R.id.btn_area_left);
		btnCard.setOnClickListener(this);
		btnQuan =(Button) findViewById(R.id.btn_area_right);
		btnQuan.setOnClickListener(this);
		
	}
	
	

	private void initView(){
		fragmentsList = new ArrayList<Fragment>();


		couponFragment = MemberAreaFragment.getInstance(1);

		cardFragment = MemberAreaFragment.getInstance(0);


		fragmentsList.add(cardFragment);
		fragmentsList.add(couponFragment);
		mFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
		mViewPager.setAdapter(mFragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		// Chooses the first page. A null sort or "vip" opens the card page, and any other value
		// opens the coupon page. Calling onClick reuses its button highlighting and setCanShake
		// steps.
		if(sort == null){
			onClick(btnCard);
		}else{
			if(sort.equals("vip")){
				onClick(btnCard);
			}else{
				onClick(btnQuan);
			}
		}
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_area_left:
				btnCard.setBackgroundResource(R.drawable.btn_left_fill);
				btnQuan.setBackgroundResource(R.drawable.btn_right);
				mViewPager.setCurrentItem(0);
				cardFragment.setCanShake(false);
				break;
			case R.id.btn_area_right:
				btnCard.setBackgroundResource(R.drawable.btn_left);
				btnQuan.setBackgroundResource(R.drawable.btn_right_fill);
				mViewPager.setCurrentItem(1);
				cardFragment.setCanShake(true);
				break;
			default:
				break;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
			
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		/**
		 * arg0 :当前页面，及你点击滑动的页面
		 * arg1:当前页面偏移的百分比
		 * arg2:当前页面偏移的像素位置
		 */
		
	}


	/**
	 * Mirrors onClick for swipes, so the buttons and the shake flag stay in sync however the page
	 * changes. Any index other than 0 is treated as the coupon page.
	 */
	@Override
	public void onPageSelected(int arg0) {
		if(arg0 ==0){
			btnCard.setBackgroundResource(R.drawable.btn_left_fill);
			btnQuan.setBackgroundResource(R.drawable.btn_right);
			cardFragment.setCanShake(false);
		}else{
			cardFragment.setCanShake(true);
			btnCard.setBackgroundResource(R.drawable.btn_left);
			btnQuan.setBackgroundResource(R.drawable.btn_right_fill);
		}
		
	}
}
