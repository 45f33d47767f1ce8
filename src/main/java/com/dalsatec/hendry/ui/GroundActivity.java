package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.GroundClubCacheGet;
import com.dalsatec.hendry.asynctask.GroundClubStatusGet;
import com.dalsatec.hendry.asynctask.GroundTopicCountGet;
import com.dalsatec.hendry.db.DbClubStatus;
import com.dalsatec.hendry.db.DbGroundCache;
import com.dalsatec.hendry.entity.GroundClubStatus;
import com.dalsatec.hendry.entity.GroundEntryCountEntity;
import com.dalsatec.hendry.utils.ClubStatus;
import com.dalsatec.hendry.utils.ClubStatusJudge;
import com.dalsatec.hendry.utils.NetCheck;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.StartMode;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Ground entry screen: shows counts of unseen new and hot topics and "new" markers for hot and
 * official clubs, comparing server data with local caches.
 */
public class GroundActivity extends ModelActivity implements OnClickListener,
		OnAsyncTaskUpdateListener, TextWatcher, OnAsyncTaskDataListener {

	private Button btnHotCount, btnNewCount;
	private HashSet<String> hotTopicSet,newTopicSet;
	private Integer[] hotTopicList;
	private GroundEntryCountEntity entity;
	private GroundTopicCountGet topicGet;
	private GroundClubStatus[] hotStatus,officeStatus,cacheStatus;
	private DbGroundCache cache;
	private DbClubStatus dbClub;
	private ImageView imgHotNew, imgOfficeNew;
	private EditText etSearch;
	/**
	 * Cleared on the first pause, so onResume refreshes the club markers only when the screen is
	 * returned to.
	 */
	private boolean isFirst=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Error reporting runs only outside production mode, as do the statistics calls in
		// onResume and onPause.
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}

		setContentView(R.layout.main_ground_layout);
		setTitle(getResources().getString(R.string.main_ground));
		find();
	}

	/* 
	 * 找到控件，并初始化
	 */
	private void find() {
		dbClub = new DbClubStatus(this);
		etSearch = (EditText) findViewById(R.id.edtClubSearch);
		etSearch.addTextChangedListener(this);
		cache = new DbGroundCache(this);
		btnHotCount = (Button) findViewById(R.id.btnHotTopicCount);
		btnNewCount = (Button) findViewById(R.id.btnNewTopicCount);
		// Both count buttons stay hidden until topic counts arrive; only initTopicCountDetail
		// shows them.
		btnNewCount.setVisibility(View.GONE);
		btnHotCount.setVisibility(View.GONE);
		imgHotNew = (ImageView) findViewById(R.id.imgHotNew);
		imgOfficeNew = (ImageView) findViewById(R.id.imgOfficeNew);
		findViewById(R.id.goodPeople).setOnClickListener(this);
		findViewById(R.id.goodNearby).setOnClickListener(this);
		findViewById(R.id.hotTopic).setOnClickListener(this);
		findViewById(R.id.newTopic).setOnClickListener(this);
		findViewById(R.id.createClub).setOnClickListener(this);
		findViewById(R.id.hotClub).setOnClickListener(this);
		findViewById(R.id.officalClub).setOnClickListener(this);
		findViewById(R.id.search_man).setOnClickListener(this);
		findViewById(R.id.search_club).setOnClickListener(this);
		findViewById(R.id.imgTopShadow).setVisibility(View.GONE);
		// Without a network no requests are made, so the buttons and markers keep their layout
		// state.
		if (NetCheck.checkNet(this)) {
			topicGet = new GroundTopicCountGet(this);
			topicGet.setListener(this);
			new GroundClubStatusGet(this, "hot").setListener(this);
			new GroundClubStatusGet(this, "office").setListener(this);
		}

		getButtonBack().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				GroundActivity.this.finish();
				GroundActivity.this.overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
				

			}
		});

	}

	@Override
	public void onClick(View arg0) {
		Bundle bundle;
		switch (arg0.getId()) {
		case R.id.goodPeople:
			bundle = new Bundle();
			bundle.putString("title", "good");
			new startIntent(this, GroundMemberListActivity.class, bundle,
					this, StartMode.LEFT_RIGHT_LEFT);
			break;
		case R.id.goodNearby:

			Bundle bundleN = new Bundle();
			bundleN.putString("title", "nearby");
			new startIntent(this, GroundMemberListActivity.class, bundleN,
					this, StartMode.LEFT_RIGHT_LEFT);

			break;
		case R.id.hotTopic:
			new startIntent(this, GroundHotTopicActivity.class,
					this, StartMode.LEFT_RIGHT_LEFT);
			break;
		case R.id.newTopic:
			new startIntent(this, GroundNewTopicActivity.class, this,
					StartMode.LEFT_RIGHT_LEFT);

			break;
		case R.id.createClub:
			new startIntent(this, CreateClubActivity.class, this,
					StartMode.LEFT_RIGHT_LEFT);
			break;
		case R.id.hotClub:

			Bundle bundleHC;
			bundleHC = new Bundle();
			bundleHC.putString("title", "hot");
			new startIntent(this, GroundClubActivity.class, bundleHC, this,
					StartMode.LEFT_RIGHT_LEFT);

			break;
		case R.id.officalClub:
			Bundle bundleOC;
			bundleOC = new Bundle();
			bundleOC.putString("title", "office");
			new startIntent(this, GroundClubActivity.class, bundleOC, this,
					StartMode.LEFT_RIGHT_LEFT);

			break;
		case R.id.search_man:
			// An empty search box starts nothing; club search behaves the same.
			if (etSearch.getText() != null
					&& !etSearch.getText().toString().equals("")) {
				Bundle bundleMember = new Bundle();
				bundleMember.putString("searchMember", etSearch
						.getText().toString());
				new startIntent(this, GroundSearchMemberActivity.class,
						bundleMember, this, StartMode.LEFT_RIGHT_LEFT);
			}
			break;
		case R.id.search_club:
			if (etSearch.getText() != null
					&& !etSearch.getText().toString().equals("")) {
				Bundle bundleClub = new Bundle();
				bundleClub.putString("searchClub", etSearch
						.getText().toString());
				new startIntent(this, GroundSearchClubActivity.class,
						bundleClub, this, StartMode.LEFT_RIGHT_LEFT);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void getData(Object obj, String message) {
		// The message is toasted whether or not obj is set, so an error message and data can
		// arrive together.
		if (message != null)
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		if (obj != null) {
			if (obj instanceof GroundEntryCountEntity) {
				entity = (GroundEntryCountEntity) obj;
				initTopicCountDetail(entity);
			}
			if (obj instanceof GroundClubStatus[]) {
				cacheStatus=(GroundClubStatus[]) obj;
				initClubTrends();
			}
		}

	}

	/*
	 * 初始化俱乐部状态
	 */
	private void initClubTrends(){
		// Order matters: an empty cache first shows both markers, the next checks hide a marker
		// whose list is empty, and setVisibily finally overrides both from the application-wide
		// status.
		if(cacheStatus==null||cacheStatus.length<=0){
			
			imgHotNew.setVisibility(View.VISIBLE);
			imgOfficeNew.setVisibility(View.VISIBLE);
		}
		if(hotStatus==null||hotStatus.length<=0){
			imgHotNew.setVisibility(View.GONE);
		}
		
		if(officeStatus==null||officeStatus.length<=0){
			imgOfficeNew.setVisibility(View.GONE);
		}
		
		if(hotStatus!=null&&hotStatus.length>0){
			// Stored on the application so the merged status outlives this activity and is reused
			// by setVisibily on later resumes.
			MainApplication.getInstance().setHotStatus(ClubStatusJudge.getClubStatus(hotStatus, cacheStatus));
		}
		if(officeStatus!=null&&officeStatus.length>0){
			MainApplication.getInstance().setOfficeStatus(ClubStatusJudge.getClubStatus(officeStatus, cacheStatus));
			
		}
		
		setVisibily();
	}

	
	/**
	 * Reads only the application-wide status; a marker is hidden when ClubStatus.getClubStatus
	 * returns true for its list.
	 */
	private void setVisibily(){
		
		if(MainApplication.getInstance().getHotStatus()==null||MainApplication.getInstance().getHotStatus().length<=0){
			imgHotNew.setVisibility(View.GONE);
		}
		
		if(MainApplication.getInstance().getOfficeStatus()==null||MainApplication.getInstance().getOfficeStatus().length<=0){
			imgOfficeNew.setVisibility(View.GONE);
		}
		
		if(MainApplication.getInstance().getHotStatus()!=null&&MainApplication.getInstance().getHotStatus().length>0){
			GroundClubStatus[] hotTempStatus=MainApplication.getInstance().getHotStatus();
			if(ClubStatus.getClubStatus(hotTempStatus)){
				imgHotNew.setVisibility(View.GONE);
			}else{
				imgHotNew.setVisibility(View.VISIBLE);
			}
		}
		
		if(MainApplication.getInstance().getOfficeStatus()!=null&&MainApplication.getInstance().getOfficeStatus().length>0){
			GroundClubStatus[] officeTempStatus=MainApplication.getInstance().getOfficeStatus();
			if(ClubStatus.getClubStatus(officeTempStatus)){
				imgOfficeNew.setVisibility(View.GONE);
			}else{
				imgOfficeNew.setVisibility(View.VISIBLE);
			}
		}
	}

	/*
	 * 按照缓存处理数据，显示新话题和热门话题的数量
	 */
	private void initTopicCountDetail(GroundEntryCountEntity entity) {
		// A null entity, as on the first onResume before any data, leaves the buttons untouched.
		if (entity != null) {
			if (entity.getNewDisTime() != null)
				cache.setNewDate(entity.getNewDisTime());
			newTopicSet = cache.getNewId();
			int count = entity.getNewCount();
			// With no cache every new topic counts as unseen.
			if (newTopicSet == null) {
				if (count == 0) {
					btnNewCount.setVisibility(View.GONE);
				} else if (count > 99) {
					btnNewCount.setVisibility(View.VISIBLE);
					btnNewCount.setText("99+");
				} else {
					btnNewCount.setVisibility(View.VISIBLE);
					btnNewCount.setText(new StringBuilder().append(count)
							.toString());
				}

			} else {
				// Unseen new topics are the server count minus the cached seen IDs, capped as
				// "99+". Example: count 120 with 15 cached gives 105, shown as "99+"; count 15
				// with 15 cached hides the button. If the cache holds more IDs than count, the
				// button keeps its previous state.
				if (newTopicSet.size() <= count) {
					int finalCount = count - newTopicSet.size();
					if (finalCount == 0) {
						btnNewCount.setVisibility(View.GONE);
					} else {
						btnNewCount.setVisibility(View.VISIBLE);
						if (finalCount > 99)
							btnNewCount.setText("99+");
						else
							btnNewCount.setText(new StringBuilder().append(
									finalCount).toString());
					}
				}
			}
			hotTopicSet = cache.getHotId();
			hotTopicList = entity.getHotDiscussionIds();
			if (hotTopicList != null && hotTopicList.length > 0) {
				if (hotTopicSet != null) {
					int cachedHotCount = 0;
					for (Iterator iterator = hotTopicSet.iterator(); iterator
							.hasNext();) {
						String hotId = (String) iterator.next();
						// Every cached hot ID must be a decimal integer string, or parseInt
						// throws; a null element in hotTopicList would throw on unboxing.
						int hotTopicId = Integer.parseInt(hotId);
						for (int i = 0; i < hotTopicList.length; i++) {
							if (hotTopicId == hotTopicList[i]) {
								cachedHotCount++;
								break;
							}
						}

					}
					// Counts hot IDs not yet in the cache. Example: 5 hot IDs, 2 of them cached,
					// shows 3.
					int finalHotCount = hotTopicList.length - cachedHotCount;
					if (finalHotCount > 0) {

						btnHotCount.setVisibility(View.VISIBLE);
						if (finalHotCount > 99)
							btnHotCount.setText("99+");
						else
							btnHotCount.setText(new StringBuilder().append(
									finalHotCount).toString());

					} else {
						btnHotCount.setVisibility(View.GONE);
					}

				} else {
					// With no cache every hot ID counts as unseen.
					btnHotCount.setVisibility(View.VISIBLE);
					if (hotTopicList.length > 99)
						btnHotCount.setText("99+");
					else
						btnHotCount.setText(new StringBuilder().append(
								hotTopicList.length).toString());

				}
			} else {
				btnHotCount.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void getDataSort(Object obj, String message,String sort) {
		if (message != null)
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		if(obj!=null){
				if(obj instanceof GroundClubStatus[]){
					// Any sort other than "hot" is stored as office status; a null sort throws
					// here.
					if(sort.equals("hot")){
						hotStatus=(GroundClubStatus[]) obj;
					}else{
						officeStatus=(GroundClubStatus[]) obj;
					}
					// The cache fetch starts only once hot status is non-empty, keyed by the date
					// of its first element. Office data arriving first triggers nothing, and each
					// later arrival while hot is set starts another fetch.
					if (hotStatus != null && hotStatus.length > 0) {
						String date=hotStatus[0].getDate();
						new GroundClubCacheGet(this,date).setListener(this);
					}
				}
		}
		
	}
	@Override
	public void onResume() {
		super.onResume(); 
		// Recomputed against the current cache on every resume; entity stays null until the first
		// count arrives.
		initTopicCountDetail(entity);
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onResume(this); 
			StatService.onResume(this);
		}
		if(!isFirst){
			setVisibily();
		}
	}
	public void onPause() {
		super.onPause();  //必须要执行
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onPause(this); 
			StatService.onPause(this);
		}
		isFirst=false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void getDataSort(Object obj, String message, String sort, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text shows the main content again; any text swaps it for the search panel.
		if (s.toString().equals("")) {
			findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_search).setVisibility(View.GONE);
		} else {
			findViewById(R.id.scrollView).setVisibility(View.GONE);
			findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
		}
	}
}
