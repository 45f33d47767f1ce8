/*
 * Lists the events the member joined (sort 0) or created (any other sort) in a pull-down list. A
 * MemberEventsListGet, created with "join" or "create", loads the events and delivers them to
 * getData, which replaces the shared events array. Row taps and adapter callbacks index into that
 * array to open the detail, news, comment, member-list or gallery screens. The first four skip any
 * event whose schedule is "2".
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.MyEventListAdapter;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.MemberEventsListGet;
import com.dalsatec.hendry.entity.Event;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.StartMode;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.PullDownView;

import java.util.Arrays;

public class MyEventFragment extends Fragment implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener ,View.OnClickListener,OnAsyncTaskUpdateListener,MyEventListAdapter.OnEventListListener{

	/** 列表类型：0为加入的，1为创建的 */
	private int sort;
	
	/** 下拉刷新 */
	private PullDownView lvMyEvent;
	/** 活动列表ListView适配器 */
	private MyEventListAdapter adapter;
	/** 活动获取 */
	private MemberEventsListGet eventListGet;
	/** 活动列表数据源 */
	private Event[] events;
	

	/**
	 * The sort is stored in the arguments so a recreated fragment keeps it; onCreate reads it
	 * back.
	 */
	static MyEventFragment getInstance(int sort){
		MyEventFragment mFragment = new MyEventFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("sort", sort);
		mFragment.setArguments(bundle);
		return mFragment;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sort = getArguments().getInt("sort");
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.event_list, container, false);
		if (sort == 0) {
			// A signed-in member is required: getMember() is dereferenced here for the id.
			eventListGet = new MemberEventsListGet(this.getActivity(),MainApplication.getInstance().getMember().getMemberId(),"join");// 0为加入
		}else{
			eventListGet = new MemberEventsListGet(this.getActivity(),MainApplication.getInstance().getMember().getMemberId(),"create");// 1为创建的
		}
		eventListGet.setListener(this);
		findView(view);
		initView();
		return view;
	}
	
	/**
	 * info:控件实例化
	 */
	private void findView(View view){
		lvMyEvent = (PullDownView)view.findViewById(R.id.lvMyEventList);
	}
	
	/**
	 * info:控件初始化
	 */
	private void initView(){
		lvMyEvent.setDivide();
		lvMyEvent.setOnItemClickListener(this);
		lvMyEvent.setOnPullDownListener(this);

		lvMyEvent.setIsNodataGuide(true);
		lvMyEvent.getBtnNodataGuide().setOnClickListener(this);

		// Starts empty; this fragment is passed as the adapter's row-action listener (addNews,
		// onCommentClick, onSignUp, onImageClick).
		adapter = new MyEventListAdapter(getActivity(),null,sort,this);
		lvMyEvent.setAdapter(adapter);
		lvMyEvent.setHideFooter();
	}
	

	@Override
	public void getData(Object obj, String msg) {
		// Indicators are reset before the result is inspected, including on a null result.
		lvMyEvent.setHideCenterLoading();

		lvMyEvent.RefreshComplete();
		lvMyEvent.notifyDidMore();
		if (msg != null) {
			Toast.makeText(this.getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
		
		if (obj == null) {
			/* 当组织的数据为空时 通知没有数据 */
			lvMyEvent.setNoDataStatus(0);
		} else {
			if (!(obj instanceof Event[])) {
				return;
			}
		
			// An unchanged result means nothing new came, so the load-more footer is hidden.
			if (Arrays.equals((Event[]) obj, events)) {
				lvMyEvent.setHideFooter();
			} else {
				lvMyEvent.setShowFooter();
			}
			events = (Event[]) obj;
			if(adapter == null){
				adapter = new MyEventListAdapter(getActivity(),events,sort,this);
				lvMyEvent.setAdapter(adapter);
				lvMyEvent.enableAutoFetchMore(true, 1);
			}else{
				adapter.update(events);
				lvMyEvent.enableAutoFetchMore(true, 1);	
			}
			// The no-data state follows the adapter update, so an empty array shows the guide.
			if(events.length == 0){
				lvMyEvent.setNoDataStatus(0);
			}else{
				lvMyEvent.setNoDataStatus(1);
			}
			
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is offset by one (position 1 is events[0]). A null schedule opens the
		// detail; "2" does nothing.
		if (events[position-1].getSchedule() == null || !events[position-1].getSchedule().equals("2")) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("event",events[position -1]);
			startIntent intent2 = new startIntent(this.getActivity(),ClubEventDetailActivity.class,bundle);
			this.getActivity().overridePendingTransition(
					R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnNodataGuide:
			// The empty-list guide opens the event calendar screen in ON_NEXT_ON mode.
			new startIntent(getActivity(),MainEventCalActivity.class,getActivity(), StartMode.ON_NEXT_ON);
			break;
		}
		
	}


	/**
	 * Pull-down refresh reloads from the start through the same task.
	 */
	@Override
	public void onRefresh() {
		/* 下拉刷新 刷新数据 */ 
		eventListGet.updata();
	}


	/**
	 * Passes the current array so the task can fetch the next page.
	 */
	@Override
	public void onMore() {
		/* 上拉加 加载数据 */
		eventListGet.getMore(events);
	}
	
	
	/**
	 * Adapter callbacks pass pos as a direct index into events, with no offset.
	 */
	@Override
	public void addNews(int pos) {
		if (events[pos].getSchedule() == null || !events[pos].getSchedule().equals("2")) {
			Bundle bundle = new Bundle();
			Event bbevent = events[pos];
			bundle.putSerializable("event", bbevent);
			startIntent intent = new startIntent(this.getActivity(), CreateNewInfoActivity.class,bundle);
		}
	}


	@Override
	public void onCommentClick(int pos) {
		if (events[pos].getSchedule() == null || !events[pos].getSchedule().equals("2")) {
			Bundle bundle = new Bundle();
			bundle.putInt("eventId", events[pos].getId());
			startIntent intent = new startIntent(this.getActivity(),EventCommentActivity.class,bundle);
		}
	}


	@Override
	public void onSignUp(int pos) {
		if(events[pos].getSchedule() == null || !events[pos].getSchedule().equals("2")){
			Bundle bundle = new Bundle();
			bundle.putInt("eventId", events[pos].getId());
			startIntent intent = new startIntent(this.getActivity(),EventMemberListActivity.class,bundle);
		}
	}


	@Override
	public void onImageClick(int pos) {
		// Does nothing without details. Otherwise each detail URL has ".xs." replaced by
		// ".origin." (for example "a.xs.jpg" becomes "a.origin.jpg"), and the list is opened in
		// the gallery.
		if(events[pos] == null || events[pos].getDetails() == null || events[pos].getDetails().length == 0){
			return;
		}else{
			String[] url = new String[events[pos].getDetails().length];
			for(int i = 0;i < url.length;i++){
				url[i] = events[pos].getDetails()[i].getValue().replace(".xs.", ".origin.");
			}
			Bundle bundle = new Bundle();
			bundle.putStringArray("gallery", url);
			startIntent intent = new startIntent(this.getActivity(), AlbumForGalleryActivity.class, bundle);
			this.getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
		
	}
}
