/*
 * Builds an activity whose sliding menu sits behind the content: onCreate installs the menu
 * layout, puts a MenuFragment into it, then sets the menu's shadow, offset, fade and touch mode.
 */
package com.dalsatec.hendry.utils;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.ui.MenuFragment;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 带侧滑菜单的页面：菜单(MenuFragment)放在内容后面
 */
public class BaseActivity extends SlidingFragmentActivity {

	/**
	 * 菜单露出时内容还剩的宽度(dp)
	 */
	private static final int BEHIND_OFFSET = 60;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The behind view has to be set first, because the transaction below places the fragment
		// into R.id.menu_frame inside it.
		setBehindContentView(R.layout.menu_frame);
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.menu_frame, new MenuFragment());
		t.commit();

		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidth(10);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffset(Utils.dip2px(this, BEHIND_OFFSET));
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

}
