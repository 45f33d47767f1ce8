/*
 * Fragment that inflates the same list layout as the first page and fills its ListViewEx with a
 * shorter fixed string array through a plain ArrayAdapter, the first and last entries marking the
 * start and end. Umeng calls run only when AndroidServerFactory.PRODUCTION_MODEL is false.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.widget.ListViewEx;
import com.umeng.analytics.MobclickAgent;

/**
 * 第二页
 * 
 */
public class MainTopicsPageFragment extends Fragment {
    private View view;

    /**
     * Each call builds a new fragment, so callers hold their own instance.
     */
    public static MainTopicsPageFragment getInstance() {
	return new MainTopicsPageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if (!AndroidServerFactory.PRODUCTION_MODEL) {
	    MobclickAgent.onError(getActivity());
	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	// Not attached to the container here, because the fragment manager adds the view returned
	// below.
	view = inflater.inflate(R.layout.listvew_ex_layout, container, false);
	findview(view);
	return view;
    }

    private void findview(View view) {
	ListViewEx mListView = (ListViewEx) view.findViewById(R.id.listViewEx);
	String[] adapterData = new String[] { "第二页开始", "第二页", "第二页", "第二页",
		"第二页", "第二页", "第二页", "第二页", "第二页", "第二页", "第二页",
		"第二页", "第二页", "第二页", "第二页", "第二页结束" };
	// The adapter holds the fixed array; nothing in this fragment updates it afterwards.
	mListView.setAdapter(new ArrayAdapter<String>(getActivity(),
		android.R.layout.simple_list_item_1, adapterData));
    }

    @Override
    public void onResume() {
	super.onResume();
	if (!AndroidServerFactory.PRODUCTION_MODEL) {
	    MobclickAgent.onResume(getActivity());
	}
    }

    @Override
    public void onPause() {
	super.onPause();
	if (!AndroidServerFactory.PRODUCTION_MODEL) {
	    MobclickAgent.onPause(getActivity());
	}
    }
}
