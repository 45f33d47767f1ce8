/*
 * A pager page that inflates a ListViewEx layout and fills it with a fixed array of strings
 * through an ArrayAdapter, so it shows static sample rows rather than loaded data. The Umeng
 * error, resume and pause calls run only while AndroidServerFactory.PRODUCTION_MODEL is false.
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

public class  MainVideosPageFragment extends Fragment{

	private View view;

	
	public static MainVideosPageFragment getInstance(){
		
		return new MainVideosPageFragment();
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(getActivity());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field and handed to findview, so the list is rebuilt each
		// time the system recreates the view.
		view = inflater.inflate(R.layout.listvew_ex_layout, container, false);
		findview(view);
		return view;
	}
	

	
	private void findview(View view){
		
		ListViewEx mListView = (ListViewEx) view.findViewById(R.id.listViewEx);
		
		// A fixed 31-entry array: one start marker, 29 repeated rows and one end marker. Editing
		// it changes only what is displayed.
		String[] adapterData = new String[]{"第三页开始",
				"第三页","第三页","第三页","第三页","第三页","第三页","第三页","第三页","第三页","第三页",
				"第三页","第三页","第三页","第三页","第三页","第三页","第三页","第三页","第三页","第三页",
				"第三页","第三页","第三页","第三页","第三页","第三页","第三页","第三页","第三页",
				"第三页结束"}; 
		mListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, adapterData)); 
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onResume(getActivity());
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onPause(getActivity());
		}
	}
}
