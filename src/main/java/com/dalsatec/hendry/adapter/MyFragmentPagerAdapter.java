/*
 * Feeds a ViewPager from a list of Fragments in list order and records in shownList each Fragment
 * handed out through getItem. update removes from the FragmentManager every shown Fragment missing
 * from the new list, trims shownList to match, then refreshes. Because getItemPosition returns
 * POSITION_NONE, the pager rebuilds every page and calls getItem again.
 */
package com.dalsatec.hendry.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * ViewPager的Fragment适配器，页序即列表中的顺序
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private FragmentManager fm;
	private ArrayList<Fragment> fragmentsList;
	/** 已经经getItem交给ViewPager的Fragment */
	private ArrayList<Fragment> shownList = new ArrayList<Fragment>();

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fm = fm;
		this.fragmentsList = fragments;
	}

	/**
	 * 换成新的一组Fragment（也可以是原列表清空后重新填充）。FragmentPagerAdapter按页号找回
	 * 已加过的Fragment，所以先把不再使用的从FragmentManager中移除，新的才会经getItem加入
	 */
	public void update(ArrayList<Fragment> fragments) {
		FragmentTransaction ft = null;
		for (Fragment f : shownList) {
			// A Fragment whose getFragmentManager is null is not attached, so there is nothing to
			// remove for it.
			if (!fragments.contains(f) && f.getFragmentManager() != null) {
				if (ft == null) {
					ft = fm.beginTransaction();
				}
				ft.remove(f);
			}
		}
		if (ft != null) {
			// commitAllowingStateLoss lets this run even after the host saved its state;
			// executePendingTransactions finishes the removal before the refresh below.
			ft.commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
		shownList.retainAll(fragments);
		this.fragmentsList = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = fragmentsList.get(position);
		if (!shownList.contains(fragment)) {
			shownList.add(fragment);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return fragmentsList == null ? 0 : fragmentsList.size();
	}

	/**
	 * 每次刷新都重建页面，update后显示的是新的Fragment
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
