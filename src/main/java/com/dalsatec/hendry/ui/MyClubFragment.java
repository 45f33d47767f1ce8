/*
 * Shows the member's clubs in a pull-down list, loaded and paged by ClubsInfoGet, with results
 * arriving in getData. When the host intent's "from" extra is "menu", tapping a club opens its
 * detail screen. Otherwise the tap toggles a checkbox and reports the choice to the host through
 * MyClubFragmentCallBack. In that mode the total selected across this list and the recommended
 * list is capped at 5. With the "ishave" flag set, grouping puts the intent's "enterclub" club
 * first. The no-data guide button asks the host to switch to recommended clubs through
 * SlipToRecommendClubFragment.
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

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.MyClubListAdapter;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.ClubsInfoGet;
import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.PullDownView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 俱乐部列表Fragment
 */
public class MyClubFragment extends Fragment implements
		PullDownView.OnPullDownListener, AdapterView.OnItemClickListener, View.OnClickListener,
		OnAsyncTaskUpdateListener {


	/** 获取到的第一组俱乐部数据源 */
	private Club[] myClubs;

	/** 获取到的第二组俱乐部数据源 */
	private Club[] recommenClubs;

	/** 综合俱乐部列表数据源 */
	private List<Object> lstClubs;

	/** 自定义下拉刷新属性 */
	private PullDownView lvClub;

	/** 俱乐部列表ListView适配器 */
	private MyClubListAdapter clubAdpt;

	/** 用户id */
	private Long memberId;

	/** 是否显示我加入的俱乐部 */
	private boolean haveEnterClub = false;

	/** 通过ClubsInfoGet获取俱乐部列表 */
	private ClubsInfoGet clubsInfoGet;

	/** SELECTCLUB常量 */
	private final int SELECTCLUB = 3;

	/**
	 * Set from the host activity in onAttach; used only by the no-data guide button.
	 */
	private SlipToRecommendClubFragment slipToRecommendClubFragment;


	private MyClubFragmentCallBack myClubFragmentCallBack;

	public interface SlipToRecommendClubFragment{
		public void slipToRecommend(boolean slip);
	}

	public interface MyClubFragmentCallBack {
		public void onMyClubItemSelect(Object object,boolean add);
	}

	/**
	 * Android recreates fragments through this constructor; the flag is then restored from the
	 * arguments in onCreateView.
	 */
	public MyClubFragment() {
	}

	/**
	 * Sets this instance's flag only: the fragment it replaces, whose list may still be loading,
	 * keeps its own. The bundle is kept as the fragment's arguments, so a fragment that Android
	 * rebuilds keeps the flag too.
	 */
	public MyClubFragment(Bundle bundle) {
		setArguments(bundle);
		if (bundle.getBoolean("ishave")) {
			haveEnterClub = true;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Re-reads the flag from the arguments, so it is set however the fragment was built.
		if (getArguments() != null && getArguments().getBoolean("ishave")) {
			haveEnterClub = true;
		}
		View view = inflater.inflate(R.layout.club_list, container,false);
		findView(view);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only MyClubFragmentCallBack is checked. The second cast is unchecked, so the host must
		// implement both interfaces or a ClassCastException is thrown here.
		if(!(activity instanceof  MyClubFragmentCallBack)){
			throw new IllegalStateException("MyClubFragment所在的Activity必须实现MyClubFragmentCallBack接口");
		}
		myClubFragmentCallBack = (MyClubFragmentCallBack) activity;
		slipToRecommendClubFragment = (SlipToRecommendClubFragment)activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		myClubFragmentCallBack = null;
	}

	public void findView(View view) {
		// memberId stays null when no member is signed in, and is passed to ClubsInfoGet as is.
		if(MainApplication.getInstance().getMember() != null){
			memberId = MainApplication.getInstance().getMember().getMemberId();
		}

		lvClub = (PullDownView) view.findViewById(R.id.pdv_club_list);
		lvClub.setDivide();
		lvClub.setOnItemClickListener(this);
		lvClub.setOnPullDownListener(this);
		// The adapter starts with no data and is filled by getData through update.
		clubAdpt = new MyClubListAdapter(getActivity(), null, getActivity().getIntent().getExtras(), haveEnterClub);
		lvClub.setAdapter(clubAdpt);
		lvClub.setHideFooter();
		lvClub.setIsNodataGuide(true);
		lvClub.getBtnNodataGuide().setOnClickListener(this);
		clubsInfoGet = new ClubsInfoGet(getActivity(), memberId);
		clubsInfoGet.setListener(this);
	}

	/**
	 * 组织列表数据源，加入的俱乐部排在最前
	 */
	private void grouping(Club[] doubleClubs) {
		// A null or empty result returns early, leaving lstClubs as it was. The enter club is
		// moved or inserted at the front: fetched [A, B, C] with enterclub B becomes [B, A, C],
		// and with enterclub D becomes [D, A, B, C]. The intent's object replaces the fetched
		// instance.
		if (doubleClubs == null || doubleClubs.length == 0){
			return;
		}
		lstClubs = new ArrayList<Object>();

		Club club;
		for (int i = 0, iLen = doubleClubs.length; i < iLen; i++) {
			club = (Club) doubleClubs[i];
			lstClubs.add(club);
		}

		if (haveEnterClub) {
			Club clubTemp = (Club) this.getActivity().getIntent().getExtras()
					.getSerializable("enterclub");
			for (int i = 0; i < lstClubs.size(); i++) {
				if (((Club) lstClubs.get(i)).getId().equals(clubTemp.getId())) {
					lstClubs.remove(i);
					lstClubs.add(0, clubTemp);
					return;
				}
			}
			lstClubs.add(0, clubTemp);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		/* 若前一页为菜单时进入俱乐部详情 */
		if (getActivity().getIntent().getExtras().getString("from").equals("menu")) {
			Bundle bundle = new Bundle();
			int clubId = myClubs[(position - 1)].getId();
			bundle.putInt("clubId", clubId);
			bundle.putSerializable("club", myClubs[(position - 1)]);
			startIntent intent = new startIntent(getActivity(),
					ClubMainDetailActivity.class, bundle);
		} else{

			// The cap counts both selection lists of AllClubShowActivity, so this branch requires
			// that host. For example, 3 own plus 2 recommended selections gives 5: the toast shows
			// and the box stays unchecked. Unchecking is always allowed.
			CheckBox tempCheck = (CheckBox) view.findViewById(R.id.club_checked);

			if(tempCheck != null){
				if(tempCheck.isChecked()){
					tempCheck.setChecked(false);
					myClubFragmentCallBack.onMyClubItemSelect(lstClubs.get(position - 1),false);
				}else{
					if(((AllClubShowActivity)getActivity()).getMyClubSelected().size()+((AllClubShowActivity)getActivity()).getRecomClubSelected().size()>= 5){
						Toast.makeText(getActivity(), "话题分享最多选择5个圈子", Toast.LENGTH_LONG).show();
					}else{
						tempCheck.setChecked(true);
						myClubFragmentCallBack.onMyClubItemSelect(lstClubs.get(position - 1),true);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNodataGuide:
			slipToRecommendClubFragment.slipToRecommend(true);
			break;
		}
	}

	@Override
	public void getData(Object object, String msg) {
		// Loading, refresh and load-more indicators are reset first, whatever the outcome.
		lvClub.setHideCenterLoading();
		lvClub.RefreshComplete();
		lvClub.notifyDidMore();

		if (msg != null)
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();

		if (object == null) {
			/* 当组织的数据为空时 通知没有数据 */
			lvClub.setNoDataStatus(0);
		} else {
			if (!(object instanceof Club[])) {
				return;
			}

			// If the result is identical to the current array, no more data came, so the load-more
			// footer is hidden; otherwise it is shown.
			if (Arrays.equals((Club[]) object, myClubs)) {
				lvClub.setHideFooter();
			} else {
				lvClub.setShowFooter();
			}

			/* 组织数据 */
			myClubs = (Club[]) object;
			// An empty array leaves lstClubs unchanged, and the check below shows the no-data
			// state.
			grouping(myClubs);

			/* 当组织的数据为空时 通知没有数据 */
			if(myClubs.length == 0){
				lvClub.setNoDataStatus(0);
			}
			else{
				lvClub.setNoDataStatus(1);
			}

			// findView always creates the adapter, so normally the update branch runs.
			if (clubAdpt == null) {
				clubAdpt = new MyClubListAdapter(getActivity(), lstClubs, getActivity()
						.getIntent().getExtras(), haveEnterClub);
				lvClub.setAdapter(clubAdpt);
				lvClub.enableAutoFetchMore(true, 1);
			} else {
				clubAdpt.update(lstClubs);
				lvClub.enableAutoFetchMore(true, 1);
			}
		}
	}

	@Override
	public void onRefresh() {
		/* 下拉刷新 刷新数据 */
		if(clubsInfoGet != null){
			clubsInfoGet.update();
		}
	}

	@Override
	public void onMore() {
		/* 上拉加 加载数据 */
		if(clubsInfoGet != null){
			// The current array is passed so the task can fetch what follows it.
			clubsInfoGet.getMore(myClubs);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared list that the adapter was updated with.
		if(lstClubs != null && lstClubs.size() > 0){
			lstClubs.clear();
		}
	}
}
