/*
 * Builds the whole screen through TwoPageActivity.showPages, passing fragments created with index
 * 0 and 1. Error reporting is hooked in only when PRODUCTION_MODEL is false.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;

import com.dalsatec.hendry.api.AndroidServerFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的收藏：第0页收藏的话题，第1页收藏的球房
 */
public class MyCollectionActivity extends TwoPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		showPages("我的收藏", "话题", "球房", TopicCollectFragment.getInstance(0), RoomCollectFragment.getInstance(1));
	}
}
