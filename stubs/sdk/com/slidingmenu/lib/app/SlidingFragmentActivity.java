/*
 * Stand-in for the SlidingMenu library's activity base (com.slidingmenu.lib.app.SlidingFragmentActivity).
 * A support FragmentActivity whose window holds a SlidingMenu: setContentView puts the view in
 * the content slot, setBehindContentView in the menu slot, so findViewById and fragment
 * containers reach both.
 */
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;
	private boolean mAttached = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSlidingMenu();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		attach();
	}

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
		}
		return mSlidingMenu;
	}

	/** Puts the sliding menu (menu behind, content above) into the window once. */
	private void attach() {
		if (!mAttached) {
			mAttached = true;
			super.setContentView(getSlidingMenu());
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, (ViewGroup) getSlidingMenu().getContent(), false));
	}

	@Override
	public void setContentView(View view) {
		attach();
		getSlidingMenu().setContent(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
		setContentView(view);
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, (ViewGroup) getSlidingMenu().getMenu(), false));
	}

	public void setBehindContentView(View view) {
		attach();
		getSlidingMenu().setMenu(view);
	}

	/** Accepted; this stand-in has no action bar to slide. */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}
}
