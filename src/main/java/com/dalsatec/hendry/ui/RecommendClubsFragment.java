/*
 * Lists recommended clubs for the app's current city code in a pull-down list, loaded by
 * RecommendClubsInfoGet and delivered back through getData. Each load is copied into lstReClubs;
 * when the fragment was built with "ishave", the club passed in as "enterclub" is moved or added
 * to the front. What a row tap does depends on the activity's "from" extra: "menu" opens the
 * club's detail screen, while anything else toggles the row's checkbox and reports the choice to
 * the host activity, which must implement RecomFragmentCallBack. Pull-down and pull-up call update
 * and getMore on the same task.
 */
package com.dalsatec.hendry.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.RecommendClubListAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.RecommendClubsInfoGet;
import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.PullDownView;
import com.umeng.analytics.MobclickAgent;
import com.yixia.zi.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class RecommendClubsFragment extends Fragment implements AdapterView.OnItemClickListener,
		OnAsyncTaskUpdateListener, PullDownView.OnPullDownListener{
	/**
	 * Lets the host activity collect the clubs the user ticks; obj is the Club taken from the list
	 * and isCheck its new state.
	 */
	public interface RecomFragmentCallBack {
		/**
		 * Recom ListView发生点击事件时调用的函数
		 * 
		 * @param obj
		 * @param isCheck
		 */
		public void onRecomItemSelected(Object obj, boolean isCheck);
	}
	
	private int selected=0;

	private PullDownView lvClub;// 显示全部圈子ListView

	private Club[] clubs;
	private List<Object> lstReClubs;
	private RecommendClubListAdapter clubAdpt;// 圈子Adapter
	private RecommendClubsInfoGet recommendClubsInfoGet;// 获取圈子
	private String cityCode; //城市代码
	
	/**
	 * Per instance: only a fragment built with "ishave" pins the entered club. The bundle is kept
	 * as the fragment's arguments, so a fragment that Android rebuilds keeps it too.
	 */
	private boolean haveEnterClub = false; //记录从进入的圈子的状态
	
	public RecommendClubsFragment() {
		Log.i("--------------first", "--------------------111111----------------");
	}
	
	//传入Bundle参数，记录是否有进入的圈子
	public RecommendClubsFragment(Bundle b){
		setArguments(b);
		// b must not be null here; getBoolean returns false when "ishave" is absent.
		if(b.getBoolean("ishave")){
			haveEnterClub=true;
		}
	}
	
    /*添加mainFragment与Activity的通信*/
	private RecomFragmentCallBack recomFragmentCallBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(getActivity());
		}
		if (getArguments() != null && getArguments().getBoolean("ishave")) {
			haveEnterClub = true;
		}
		View view=inflater.inflate(R.layout.recommend_clubs, container, false);
		findView(view);
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Failing here when the activity lacks the interface ensures recomFragmentCallBack is set
		// while the fragment is attached.
		if(!(activity instanceof RecomFragmentCallBack)){
			throw new IllegalStateException("RecommendClubsFragment所在的Activity必须实现RecomFragmentCallBack接口");
		}
		recomFragmentCallBack = (RecomFragmentCallBack)activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Dropped so the fragment keeps no reference to an activity it has left.
		recomFragmentCallBack = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics calls run only when PRODUCTION_MODEL is false; onPause applies the same test,
		// so each tracked resume has a matching pause.
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(getActivity());
			StatService.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(getActivity());
			StatService.onPause(this);
		}
	}

	// 定义组件
	public void findView(View view) {
		lvClub = (PullDownView) view.findViewById(R.id.pdv_club_list);
		cityCode=MainApplication.getInstance().cityCode;
			// 圈子信息查询
		recommendClubsInfoGet = new RecommendClubsInfoGet(getActivity(),cityCode);
		// The task's results reach getData through this listener.
		recommendClubsInfoGet.setListener(this);
		lvClub.setDivide();
		lvClub.setOnItemClickListener(this);
		lvClub.setOnPullDownListener(this);
		// The adapter starts with no data; getData later passes it the grouped list through
		// update.
		clubAdpt = new RecommendClubListAdapter(getActivity(), null,getActivity().getIntent().getExtras(), haveEnterClub);
		lvClub.setAdapter(clubAdpt);
		lvClub.setHideFooter();
	}

	// item点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Requires the activity's extras to hold a non-null "from" string.
		if(getActivity().getIntent().getExtras().getString("from").equals("menu")){
			// 圈子详情
			Bundle bundle = new Bundle();
			// List positions are offset by one against clubs, so row 1 maps to clubs[0].
			int clubId = clubs[position-1].getId();
			bundle.putInt("clubId", clubId);
			bundle.putSerializable("club", clubs[position-1]);
			new startIntent(getActivity(), ClubMainDetailActivity.class,bundle);
		}else{

			// 选择圈子
			RecommendClubListAdapter.RecomViewHolder rvh = (RecommendClubListAdapter.RecomViewHolder) view.getTag();
			CheckBox cb = rvh.clubChecked;
			if(cb != null){
		        if(cb.isChecked()){
		         	cb.setChecked(false);
		         	recomFragmentCallBack.onRecomItemSelected(lstReClubs.get(position-1), false);
		         	}
		        else{
		        	// Own and recommended selections share a limit of five: with 3 and 2 already
		        	// chosen the sum is 5, so the toast is shown and the box stays unchecked;
		        	// unchecking is never limited. The cast requires the host to be
		        	// AllClubShowActivity.
		        	if((((AllClubShowActivity)getActivity()).getMyClubSelected().size() + ((AllClubShowActivity)getActivity()).getRecomClubSelected().size()) >= 5){
		        		Toast.makeText(getActivity(), "话题分享最多选择5个圈子", Toast.LENGTH_LONG).show();
		        	}else{
		        		cb.setChecked(true);
			        	recomFragmentCallBack.onRecomItemSelected(lstReClubs.get(position-1), true);
		        	}
		        }
			}
		}
	}
	
	
	//对推荐列表分组
	private void grouping(Club[] clubs) {

		// On empty input the list is emptied too.
		lstReClubs = new ArrayList<Object>();
		if(clubs!=null && clubs.length!=0) {
			
			for(Club club : clubs) {
				lstReClubs.add(club);
			}
			
			//进入圈子不为空的情况下，对列表的数据重新排序，有且只要一个
			if(haveEnterClub ) {
				Club club=(Club)(getActivity().getIntent().getExtras().getSerializable("enterclub"));
				for(int i=0;i<lstReClubs.size();i++){
					if(((Club)(lstReClubs.get(i))).getId().equals(club.getId())){
						lstReClubs.remove(i);
						lstReClubs.add(0, club);
						return;
					}
				}
				lstReClubs.add(0, club);
			}
		}
	}

	// 圈子数据源重绘
	@Override
	public void getData(Object datas, String strErrorMsg) {
		// Loading indicators are cleared on every callback, whether it carries data or an error.
		lvClub.setHideCenterLoading();
		lvClub.RefreshComplete();
		lvClub.notifyDidMore();
		if (strErrorMsg != null) {
			if(strErrorMsg != null){
				Toast.makeText(getActivity(), strErrorMsg, Toast.LENGTH_LONG).show();
			}
		}
		if(datas == null){
			// Status 0 marks the empty state and 1 a list with content.
			lvClub.setNoDataStatus(0);
		}
		else {
			// Only a Club[] result is displayed; any other non-null result just shows the footer.
			if (datas instanceof Club[]) {
				clubs = (Club[]) datas;
				grouping(clubs);
				// findView already built the adapter, so after that this takes the update branch
				// with the regrouped list.
				if (clubAdpt == null) {
					clubAdpt = new RecommendClubListAdapter(getActivity(), lstReClubs,
							getActivity().getIntent().getExtras(), haveEnterClub);
					lvClub.setAdapter(clubAdpt);
					lvClub.enableAutoFetchMore(true, 1);
				} else {
					clubAdpt.update(lstReClubs);
					lvClub.enableAutoFetchMore(true, 1);
				}
				if(clubs.length == 0){
					lvClub.setNoDataStatus(0);
				}else{
					lvClub.setNoDataStatus(1);
				}
			}
			lvClub.setShowFooter();
		}
	}
	


	// 下拉刷新
	@Override
	public void onRefresh() {
			if (recommendClubsInfoGet != null)
				recommendClubsInfoGet.update();
	}

	// 上拉更多
	@Override
	public void onMore() {
			// Hands the task the clubs currently held so the next page can follow on from them.
			if (recommendClubsInfoGet != null)
				recommendClubsInfoGet.getMore(clubs);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the grouped list when the fragment is destroyed.
		if(lstReClubs!=null && lstReClubs.size()>0){
				lstReClubs.clear();
			}
	}
}
