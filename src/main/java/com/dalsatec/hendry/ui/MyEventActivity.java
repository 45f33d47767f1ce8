/*
 * Reuses TwoPageActivity's two-tab layout with two MyEventFragment instances, indexed 0 and 1, but
 * only after MainApplication reports a logged-in member.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.utils.startIntent;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的活动：第0页加入的活动，第1页创建的活动
 */
public class MyEventActivity extends TwoPageActivity {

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
			// finish() followed by return stops onCreate before showPages, so no fragments are
			// built for a guest. The login screen slides in with the push_up animations.
			finish();
			return;
		}
		showPages("我的活动", "我加入的", "我创建的", MyEventFragment.getInstance(0), MyEventFragment.getInstance(1));
	}
}
