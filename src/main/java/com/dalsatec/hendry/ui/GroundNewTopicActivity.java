/*
 * Shows a pull-to-refresh list of the newest topics, loaded through MainNationwideTopicGet, and
 * sends taps on a row or its parts to the detail, comment, profile, club, media, publish or login
 * screens. Each list result that arrives in the three-argument getDataSort replaces hotTopicEntrys
 * and is pushed to the adapter together with idSet, the ids of opened topics. Praise and vote
 * posts carry a row index, and the four-argument getDataSort uses it to raise that row's counts
 * locally. idSet is loaded from DbIdCache in find and written back in onDestroy, and voteIds holds
 * a row's chosen vote ids between posting a vote and handling its result.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.ClubTopicNewAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.MainNationwideTopicGet;
import com.dalsatec.hendry.asynctask.MakeVotePost;
import com.dalsatec.hendry.asynctask.PhraseEntryPost;
import com.dalsatec.hendry.db.DbGroundCache;
import com.dalsatec.hendry.db.DbIdCache;
import com.dalsatec.hendry.entity.Detail;
import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.entity.EntryPhrase;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.entity.Vote;
import com.dalsatec.hendry.entity.VoteItem;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.StartMode;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.dalsatec.hendry.widget.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class GroundNewTopicActivity extends ModelActivity implements AdapterView.OnItemClickListener,OnAsyncTaskDataListener, PullDownView.OnPullDownListener,ClubTopicNewAdapter.TopicNewListener{
	/**
	 * Passed to MainNationwideTopicGet as its second constructor argument.
	 */
	private final String NEWTOPIC="newsTopic";
	private PullDownView listView;
	/**
	 * Null until the first list result arrives, so every handler checks it before indexing.
	 */
	private Entry[] hotTopicEntrys;
	private ClubTopicNewAdapter cta;
	private DbIdCache idCache;
	/**
	 * Topic ids the user has opened; onItemClick adds to it, and onDestroy saves it, null
	 * included.
	 */
	private HashSet<Integer> idSet;
	private DbGroundCache cache;
	private HashSet<String> set;
	private String date;
	/**
	 * Row index to the vote item ids sent for that row; an entry is put just before a vote post
	 * and removed when its success result is handled.
	 */
	private HashMap<Integer, List<Integer>> voteIds=new HashMap<Integer, List<Integer>>();
	private MainNationwideTopicGet nationwideTopicGet;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Analytics hooks here and in onPause and onResume run only when PRODUCTION_MODEL is
		// false.
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.ground_hot_topic_layout);
		setTitle("最新话题");
		// find creates nationwideTopicGet, which the pull-down callbacks use, so it must run
		// during onCreate.
		find();
		register();
	}
	
	private void register(){
		getButton(R.drawable.public_topic_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no signed-in member the publish button opens login, otherwise the publish
				// screen with sort "app" and from "main".
				if(MainApplication.getInstance().getMember()==null){
					new startIntent(GroundNewTopicActivity.this, LoginActivity.class,GroundNewTopicActivity.this,StartMode.ON_NEXT_ON);
				}else{
					Bundle bundle=new Bundle();
					bundle.putString("sort", "app");
					bundle.putString("from", "main");
					new startIntent(GroundNewTopicActivity.this, TopicPublishActivity.class, bundle,GroundNewTopicActivity.this,StartMode.ON_NEXT_ON);
				}
			}
		});
	}
	
	private void find(){
		idCache=new DbIdCache(this);
		idSet=idCache.getGroundTopicIds();
		cache=new DbGroundCache(this);
		listView =(PullDownView) findViewById(R.id.listViewMain);
		// The adapter starts with a null array and is filled later through cta.update.
		cta=new ClubTopicNewAdapter(this, hotTopicEntrys, idSet);
		listView.setAdapter(cta);
		listView.setOnItemClickListener(this);
		listView.setOnPullDownListener(this);
		// The footer stays hidden until a result with at least 15 rows arrives.
		listView.setHideFooter();
		listView.getListView().setDivider(null);
		nationwideTopicGet=new MainNationwideTopicGet(this,NEWTOPIC);
		nationwideTopicGet.setListener(this);
	}
	
	@Override
	public void onRefresh() {
		nationwideTopicGet.refresh();
	}

	@Override
	public void onMore() {
		// getDataSort assigns whatever array comes back to hotTopicEntrys, so the list shows
		// exactly the returned array.
		nationwideTopicGet.getMore(hotTopicEntrys);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
		// The list position is one ahead of the array, so position 1 maps to hotTopicEntrys[0].
		index=index-1;
		if(hotTopicEntrys!=null&&hotTopicEntrys.length>0){
			Bundle bundle=new Bundle();
			bundle.putSerializable("entry", hotTopicEntrys[index]);
			// The cached time and new-id set are reread on every click, so an id added here goes
			// into the latest stored set.
			date=cache.getNewDate();
			set=cache.getNewId();
			if(idSet==null){
				idSet=new HashSet<Integer>();
			}
			idSet.add(hotTopicEntrys[index].getId());
			if(set==null){
				set=new HashSet<String>();
			}
			// The id is recorded only when the topic was created strictly after the cached time,
			// compared at minute precision; a topic created in the same minute is not added.
			if(date!=null){
				String crDate=hotTopicEntrys[index].getCrtDate();//话题创建时间
				Integer id=hotTopicEntrys[index].getId();
				SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date newsdate;
				try {
					newsdate = format.parse(date);
					Date crtdate=format.parse(crDate);
					if(crtdate.after(newsdate)){
						set.add(String.valueOf(id));
						cache.setNewId(set);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// The new idSet entry is not sent to the adapter here; it shows after the next
			// cta.update.
			new startIntent(this, TopicDetailActivity.class, bundle);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@Override
	public void getCommentTopicId(int index) {
		if(MainApplication.getInstance().getMember()==null){//未登录进入登录页面
			new startIntent(this, LoginActivity.class);
		}else{
			if(hotTopicEntrys!=null&&hotTopicEntrys.length>0){
				Entry entry=hotTopicEntrys[index];
				if(entry!=null){
					int topicId=entry.getId();
					Bundle bundle=new Bundle();
					bundle.putInt("topicId", topicId);
					bundle.putString("sort", "topic");
					new startIntent(this, CommentActivity.class,bundle);
				}
			}
		}
	}
	

	@Override
	public void getTopicPhraseId(int index) {
		if(MainApplication.getInstance().getMember()==null){//未登录进入登录页面
			new startIntent(this, LoginActivity.class);
		}else{
			if(hotTopicEntrys!=null&&hotTopicEntrys.length>0){
				Entry entry=hotTopicEntrys[index];
				int projectId=entry.getId();
				EntryPhrase ep=new EntryPhrase();
				Member member=MainApplication.getInstance().getMember();
				ep.setMember(member);
				ep.setProjectId(projectId);
				// The row index travels with the post so a success result can find the row whose
				// praise count it raises.
				ep.setEntry("d");
				new PhraseEntryPost(this, ep,index).setListener(this);
			}	
		}
	}

	@Override
	public void getTopicAvater(int index) {
		if(MainApplication.getInstance().getMember()==null){//未登录进入登录页面
			new startIntent(this, LoginActivity.class);
		}else{
			if(hotTopicEntrys!=null&&hotTopicEntrys.length>0){
				Entry entry=hotTopicEntrys[index];
				if(entry!=null){
					Member memberCreate=entry.getOwner();//话题创建人
					Bundle bundle=new Bundle();
					bundle.putSerializable("member", memberCreate);
					new startIntent(this, MemberDetailActivity.class,bundle);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		}        
	}

	@Override
	public void getTopicClub(int index) {
		if(hotTopicEntrys!=null&&hotTopicEntrys.length>0){
			Entry entry=hotTopicEntrys[index];
			if(entry!=null){					
				// Assumes the entry has a club; only the entry itself is null-checked.
				int clubId=entry.getClub().getId();
				Bundle bundle=new Bundle();
				bundle.putSerializable("clubId", clubId);
				new startIntent(this, ClubMainDetailActivity.class,bundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	@Override
	public void getTopicVote(int index,List<VoteItem> voteItems) {
		if(MainApplication.getInstance().getMember()==null){//未登录进入登录页面
			new startIntent(this, LoginActivity.class);
		}else{
			VoteItem vi=null;
			// Picks the VoteItem whose item number equals the row index.
			for(int i=0;i<voteItems.size();i++){
				if(voteItems.get(i).getItem()==index){
					vi=voteItems.get(i);
					break;
				}
			}
			StringBuffer sb=new StringBuffer();
			// idList is kept per index in voteIds because the vote response in getDataSort reads it later to
			// bump counts. Each call builds its own list so only this vote's items are counted.
			List<Integer> idList=new ArrayList<Integer>();//保存投票的id，成功后，设置界面用
			// Single-choice values are joined with no separator, multi-choice values with commas,
			// e.g. selected values "3" and "7" give "3,7" and idList [3, 7]. An empty selection
			// shows a toast and returns before voteIds is touched or a post is made.
			if(vi.isSingle()){
				if(vi.getSingleMap().size()>0){
					for(Integer key:vi.getSingleMap().keySet()){
						sb.append(vi.getSingleMap().get(key));
						idList.add(Integer.parseInt(vi.getSingleMap().get(key)));
					}
				}else{
					Toast.makeText(this, "请选择投票项", Toast.LENGTH_SHORT).show();
					return;
				}
			}else{
				if(vi.getMultiMap().size()>0){
					int j=0;
					for(Integer key:vi.getMultiMap().keySet()){
						j++;
						if(j==vi.getMultiMap().size()){
							sb.append(vi.getMultiMap().get(key));
						}else{
							sb.append(vi.getMultiMap().get(key)+",");
						}
						idList.add(Integer.parseInt(vi.getMultiMap().get(key)));
					}
				}else{
					Toast.makeText(this, "请选择投票项", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			Member voteMember=MainApplication.getInstance().getMember();
			// Stored before posting so the result handler can read it; a second vote on the same
			// row replaces the earlier list.
			voteIds.put(index, idList);
			new MakeVotePost(GroundNewTopicActivity.this, sb.toString(), voteMember,index).setListener(this);
		}			
	}

	
	@Override
	public void getTopicIvContent(int index) {
		boolean isVideo=false;										
		if(hotTopicEntrys!=null&&hotTopicEntrys.length>0){
			Entry entry=hotTopicEntrys[index];
			if(entry!=null){
				Detail[] detail=entry.getDetails();
				if(detail==null||detail.length==0){
					return;
				}
				// Slots for details that are not "pic" stay null in the array given to the
				// gallery.
				String[] url=new String[detail.length];
				for(int i=0;i<detail.length;i++){
					if(detail[i].getName().equals("pic")){
						url[i]=detail[i].getValue();
					}else if(detail[i].getName().equals("video")){
						isVideo=true;
						String urlVideo=detail[i].getValue();		
						if(urlVideo!=null){
							// Only .mp4 or .m3u8 endings or an rtsp: start open the player; any
							// other video value opens nothing, since isVideo is already set.
							if(urlVideo.endsWith(".mp4")||urlVideo.endsWith(".m3u8")||urlVideo.startsWith("rtsp:")){
								Bundle bundle=new Bundle();
								String title=null;
								if(entry.getTitle()!=null){
									title=entry.getTitle();
								}else{
									title=entry.getContent();
								}
								bundle.putString("title",title);
								bundle.putString("url", urlVideo);
								new startIntent( this, VideoPlayerActivity.class, bundle,this,0);
							}
						}
						// Stops at the first video detail, so later details are never read.
						break;
					}
				}
				if(!isVideo){
					Bundle bundle=new Bundle();
					bundle.putStringArray("gallery", url);
					new startIntent(this, AlbumForGalleryActivity.class, bundle,GroundNewTopicActivity.this,StartMode.LEFT_RIGHT);
				}
			}
		}	
	}

	

	@Override
	public void getDataSort(Object obj, String message, String sort) {
		// Loading, refresh and load-more indicators are reset on every result, even a failed one.
		if(listView!=null){
			listView.setHideCenterLoading();
			listView.RefreshComplete();
			listView.notifyDidMore();
		}
		if(message!=null){
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		if(obj!=null){
			if(obj instanceof Entry[]){
				hotTopicEntrys=(Entry[])obj;
				cta.update(hotTopicEntrys, idSet);
				// A page under 15 rows is taken as the end of the list and hides the load-more
				// footer, e.g. 14 rows hide it and 15 show it.
				if(hotTopicEntrys.length<15){
					listView.setHideFooter();
				}else{
					listView.setShowFooter();
				}
			}
		}
	}

	@Override
	public void getDataSort(Object obj, String message, String sort, int index) {
		if(message!=null){
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		if(obj!=null){
			if(obj instanceof Status){
				Status status=(Status)obj;
				if(status.getStatus()!=null&&status.getStatus().equals("success")){
					// Only a "success" status changes counts; a praise adds one to the cached
					// count, treating a missing count as 0.
					if(sort.equals("zan")){
						if(hotTopicEntrys!=null&&hotTopicEntrys.length>0){
							Entry entry=hotTopicEntrys[index];
							int praiseCount=entry.getPraises()==null?0:entry.getPraises();
							praiseCount=praiseCount+1;
							entry.setPraises(praiseCount);
							cta.update(hotTopicEntrys, idSet);
						}
					}else if(sort.equals("vote")){
						if(hotTopicEntrys!=null&&hotTopicEntrys.length>0){
							Entry entry=hotTopicEntrys[index];
							Vote[] voteCount=entry.getVotes();
							if(voteCount!=null&&voteCount.length>0){
								// Removing the list means it is applied at most once. Each vote
								// whose id matches a stored id gains one, e.g. idList [3, 7] on
								// votes 3, 5, 7 raises 3 and 7.
								List<Integer> idList=voteIds.remove(index);
								if(idList!=null&&idList.size()>0){		
									for(int i=0;i<voteCount.length;i++){
										for(int j=0;j<idList.size();j++){
											if(voteCount[i].getId().equals(idList.get(j))){
												int count=voteCount[i].getCount()==null?0:voteCount[i].getCount();
												count=count+1;
												voteCount[i].setCount(count);
											}
										}
									}
								}
								cta.update(hotTopicEntrys, idSet);
							}
						}
					}
				}
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back finishes with the reverse slide animation instead of the default transition.
			finish();
			overridePendingTransition(R.anim.back_right_in, R.anim.back_right_out);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();		
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onPause(this);//友盟
			StatService.onPause(this);//百度
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onResume(this);//友盟
			StatService.onResume(this);//百度
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Writes the opened-topic ids so the next visit can mark them.
		idCache.setGroundTopicIds(idSet);
	}

	
}
