/*
 * Shows one club's home screen. It loads the club, its members, events and topics for the id
 * passed in the intent, and lets the user join or leave the club, browse each list in its own
 * dialog, and publish a topic or event. init builds the three dialogs and their adapters, then
 * creates the request tasks. Their results come back through getData and the two getDataSort
 * overloads, which tell the results apart by object type and sort string. Those callbacks replace
 * shared fields such as clubMembers, events, topics and the opened-id lists, then push them into
 * the adapters, so a dialog shows whatever was received last.
 */
package com.dalsatec.hendry.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.ClubEventAdapter;
import com.dalsatec.hendry.adapter.ClubMemberAdapter;
import com.dalsatec.hendry.adapter.ClubTopicNewAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.AddOrQuitClubPost;
import com.dalsatec.hendry.asynctask.ClubEntryNewGet;
import com.dalsatec.hendry.asynctask.ClubEventNewGet;
import com.dalsatec.hendry.asynctask.ClubGet;
import com.dalsatec.hendry.asynctask.ClubMemberGet;
import com.dalsatec.hendry.asynctask.ClubStatusIdGet;
import com.dalsatec.hendry.asynctask.IsClubJoinGet;
import com.dalsatec.hendry.asynctask.MakeVotePost;
import com.dalsatec.hendry.asynctask.PhraseEntryPost;
import com.dalsatec.hendry.db.DbClubStatus;
import com.dalsatec.hendry.db.DbIdCache;
import com.dalsatec.hendry.entity.AddClub;
import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.entity.Detail;
import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.entity.EntryPhrase;
import com.dalsatec.hendry.entity.Event;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.entity.Vote;
import com.dalsatec.hendry.entity.VoteItem;
import com.dalsatec.hendry.utils.ClubStatus;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.NetCheck;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.RoundImageView;
import com.dalsatec.hendry.utils.StartMode;
import com.dalsatec.hendry.utils.Utils;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.dalsatec.hendry.widget.PullDownView;
import com.netease.pomelo.DataCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for every request task it creates, for the topic adapter's row actions, and
 * for its own clicks, so one onClick switch serves the title bar, the screen, the member dialog
 * and the publish popup.
 */
public class ClubMainDetailActivity extends ModelActivity implements ClubTopicNewAdapter.TopicNewListener, OnAsyncTaskUpdateListener, View.OnClickListener, OnAsyncTaskDataListener{

	/**
	 * Stays 0 when the intent has no extras or no clubId key, and is then used as is in every
	 * request and cache write.
	 */
	private Integer id = 0;
	
	private ClubEventNewGet eventGet;
	private Event[]events;
	private ClubEventAdapter eventAdapter;
	
	/**
	 * A null sort hides both unread icons in initTopicEventIcon; otherwise it is passed to
	 * ClubStatus when icons are read and updated.
	 */
	private String sort;
	
	private PullDownView eventListView;
	
	private ClubTopicNewAdapter cta;
	/**
	 * May still be null when the adapter is built in initTopicDialog; it is filled by getData and
	 * read by position in every row callback.
	 */
	private Entry[] topics;
	
	private PullDownView topicListView;
	
	/**
	 * The "c" request is kept because the member dialog's more row pages through it; the "m"
	 * request is not kept and only yields admin.
	 */
	private ClubMemberGet memgerGet;
	
	private ClubEntryNewGet entryGet;
	/**
	 * First element of the "m" member result, shown at the top of the member dialog.
	 */
	private Member admin;
	
	private RoundImageView clubImg;
	
	private TextView  tvMemberCount,tvTopicCount,tvEventCount,tvClubName;
	
	private Dialog clubMemberDialog,clubEventDialog,clubTopicDialog;
	private Club club;
	private ImageLoader imageLoader,imaLoaderAdmin;
	private Button addClub;
	
	private ImageView ivAdmin,ivLoad;
	private GridView gvMember;
	private TextView tvAdminName;
	private RelativeLayout rlLoad;
	
	
	private Member[]clubMembers;
	
	private ClubMemberAdapter memberAdapter;
	
	private ClubGet clubGet;
	
	private ImageView ivTopicIcon,ivEventIcon;
	
	/**
	 * Set from the membership check (status "true") and from a successful join or quit; chooses
	 * between the quit confirmation and an immediate join in onClick.
	 */
	private boolean isJoinClub = false;
	
	private AddOrQuitClubPost aqcp;
	/**
	 * Records which action the last AddOrQuitClubPost performed; getData compares it with the
	 * literals "1" and "2", which match add and back.
	 */
	private String tag;
	private final String add = "1"; //加入
	private final String back = "2"; //退出

	private DbClubStatus dbClub;
	
	private DbIdCache idCache;
	
	/**
	 * Club ids loaded from DbIdCache in init, edited by setDbClubId and written back as a whole
	 * list.
	 */
	private ArrayList<Integer> idList = new ArrayList<Integer>();
	
	/**
	 * Option ids of a pending vote, keyed by topic position; put in getTopicVote and removed when
	 * the vote succeeds.
	 */
	private HashMap<Integer, List<Integer>> voteIds = new HashMap<Integer, List<Integer>>();
	
	/**
	 * Ids of topics and events the user has opened; replaced by the ClubStatusIdGet results and
	 * appended to on item clicks, then handed to the adapters with each update.
	 */
	private List<Integer> topicIdList = new ArrayList<Integer>();
	private List<Integer> eventIdList = new ArrayList<Integer>();
	
	private MyHandler handler;
	
	/**
	 * The online-users response is handled in a callback, so it only posts message 0, and the
	 * member grid is refreshed by this handler, which init creates on the thread running onCreate.
	 */
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0://在线成员更新
					memberAdapter.update(clubMembers);
					break;
			}
		}
	}
	
	
	private String clubType;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Error reporting for analytics is switched on only outside production mode; onResume and
		// onPause follow the same rule.
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.club_main_detail_layout);
		setTitle("圈子主页");
		
		// The extras are read only when present, so id keeps its default of 0 and sort stays null
		// otherwise.
		if(getIntent().getExtras()!=null){
			id = getIntent().getExtras().getInt("clubId", 0);
			sort = getIntent().getExtras().getString("sort");
		}
		
		
		init();
		
		
	}
	
	/**
	 * The title bar's publish button opens the popup; initDetail calls this only when the club
	 * allows the current user to publish.
	 */
	private void register(){
		getButton(R.drawable.public_topic_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPop(v);
				
			}
		});
	}
	
	
	
	
	/**
	 * The dialogs are built before any request is made, so the adapters, list views and rlLoad
	 * that the callbacks update already exist.
	 */
	private void init(){

		dbClub = new DbClubStatus(this);
		
		idCache = new DbIdCache(this);
		// Replaces the field's empty list with the cached club ids, which setDbClubId later edits.
		idList = idCache.getClubId();

		handler = new MyHandler();
		
		findViewById(R.id.imgTopShadow).setVisibility(View.GONE);

		imageLoader  = new ImageLoader(this);
		imageLoader.setDisplay(0);
		imageLoader.setFailBackgroup(R.drawable.default_club);
		imageLoader.setDefaultBackgroup(R.drawable.default_club);
		
		
		imaLoaderAdmin  = new ImageLoader(this);
		imaLoaderAdmin.setFailBackgroup(R.drawable.default_user);
		imaLoaderAdmin.setDefaultBackgroup(R.drawable.default_user);
		
		
		ivTopicIcon = (ImageView)findViewById(R.id.imgTopicIcon);
		ivEventIcon = (ImageView)findViewById(R.id.imgEventIcon);
		
		
		
		clubImg = (RoundImageView)findViewById(R.id.ivClubImg);
		
		tvMemberCount = (TextView)findViewById(R.id.tvClubMemberCount);
		tvTopicCount = (TextView)findViewById(R.id.tvClubTopicCount);
		tvEventCount = (TextView)findViewById(R.id.tvClubEventCount);
		tvClubName =  (TextView)findViewById(R.id.tvClubName);
		
		addClub = (Button)findViewById(R.id.btnEnter);
		addClub.setOnClickListener(this);
		
		findViewById(R.id.rl_topic).setOnClickListener(this);
		findViewById(R.id.rl_member).setOnClickListener(this);
		findViewById(R.id.rl_event).setOnClickListener(this);
		
		initMemberDialog();
		initEventDialog();
		initTopicDialog();
		
		initTopicEventIcon();
		
		// Without a network none of club, membership, members, events or topics is requested, so
		// club stays null, initDetail never runs and the publish button is never wired.
		if(NetCheck.checkNet(this)){
			clubGet = new ClubGet(this, id);
			clubGet.setListener(this);
			judgeJoin();
			
			memgerGet =new ClubMemberGet(this, id,"c");
			memgerGet.setListener(this);
			// The "m" result arrives in getDataSort and becomes admin.
			new ClubMemberGet(this, id,"m").setListener(this);
			
			eventGet = new ClubEventNewGet(this, id);
			eventGet.setListener(this);
			entryGet = new ClubEntryNewGet(this, id);
			entryGet.setListener(this);
		}
		
		
		//设置话题图标图标
		ClubStatusIdGet csig = new ClubStatusIdGet(this, "topic", id);
		csig.setListener(this);
		new ClubStatusIdGet(this, "event", id).setListener(this);
		
	}
	
	
	
	/**
	 * Sends the nicknames of clubMembers to the chat server and stores the names it reports as
	 * online. It does nothing when there is no client, the app is offline, or no members have
	 * loaded.
	 */
	public void isMemberOnLine(){	
		if (MainApplication.getInstance().getClient()!=null && MainApplication.getInstance().isOnLine() && clubMembers != null && clubMembers.length>0) {
			JSONObject msg = new JSONObject();
			JSONArray ja = new JSONArray();
			for (int i = 0; i < clubMembers.length; i++) {
					try {
						// Puts each nickname at the same index it has in clubMembers.
						ja.put(i, clubMembers[i].getNickName());
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			try {
				msg.put("friends", ja);
				msg.put("rid", "siliao");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			MainApplication.getInstance().getClient().request("chat.chatHandler.onLineUsers", msg, new DataCallBack() {
	
				@Override
				public void responseData(JSONObject msg) {
					try {
						JSONArray array = msg.getJSONArray("route");
						// The list is cleared before it is refilled, so it holds only the names
						// from this response.
						MainApplication.getInstance().getOnLineFocusMemberList().clear();
						for (int i = 0; i < array.length(); i++) {
							String id = array.getString(i);
							MainApplication.getInstance().getOnLineFocusMemberList().add(id);
						}
						handler.sendEmptyMessage(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	
	/**
	 * Shows each unread icon only when ClubStatus reports it for this sort, kind and club.
	 * onResume calls this again so icons reflect items opened on other screens.
	 */
	private void initTopicEventIcon(){
		if(sort == null){
			ivEventIcon.setVisibility(View.GONE);
			ivTopicIcon.setVisibility(View.GONE);
		}else{
			if(ClubStatus.getIconVisibily(sort, "topic", id)){
				ivTopicIcon.setVisibility(View.VISIBLE);
			}else{
				ivTopicIcon.setVisibility(View.GONE);
			}
			
			if(ClubStatus.getIconVisibily(sort,"event", id)){
				ivEventIcon.setVisibility(View.VISIBLE);
			}else{
				ivEventIcon.setVisibility(View.GONE);
			}
			
		}
		
	}
	
	
	
	/**
	 * Runs only for a logged-in member; otherwise the join button keeps its layout default and
	 * isJoinClub stays false.
	 */
	public void judgeJoin(){
		if(MainApplication.getInstance().getMember() != null){
			IsClubJoinGet icjg = new IsClubJoinGet(this, id, MainApplication.getInstance().getMember().getMemberId());
			icjg.setListener(this);
		}
	}
	
	/**
	 * Called when the Club result arrives. It wires the publish button unless the club is official
	 * and the user's category is not "o", then fills the header.
	 */
	private void initDetail(){
		
		if(club != null){
			
			//官方圈子
			if(club.getOfficial() != null){
				// An official club ("o") gets the publish button only for a logged-in member whose
				// category is also "o"; the icon, name and counts below are set for everyone.
				if(club.getOfficial().equals("o")){
					if(MainApplication.getInstance().getMember() != null
							&& MainApplication.getInstance().getMember().getCategory().equals("o")){
						register();
					}
				}else{
					register();
				}
			}else{
				register();
			}
			
			
			imageLoader.setBackgroup(club.getIcon(), clubImg);
			tvClubName.setText(club.getName() == null?"":club.getName());
			// A null count shows as "0"; otherwise the number is shown as text.
			tvMemberCount.setText(club.getMs()==null?"0":"" + club.getMs());
			tvTopicCount.setText(club.getDiscussions()==null?"0":"" + club.getDiscussions());
			tvEventCount.setText(club.getEvents()==null?"0":"" + club.getEvents());
		}
	}
	
	
	/**
	 * Spins the loading image in the member dialog's more row while another page of members is
	 * fetched; getDataSort stops it.
	 */
	public void start(){
		if(ivLoad!=null){
			ivLoad.setVisibility(View.VISIBLE);
			Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            ivLoad.startAnimation(operatingAnim);
		}
	}
	
	public void stop(){
		if(ivLoad!=null){
			ivLoad.setVisibility(View.GONE);
            ivLoad.clearAnimation();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_topic://话题
			initTopicDetail();
			break;
		case R.id.rl_event://活动
			initEventDetail();
			break;
		case R.id.rl_member://成员
			initMemberDetail();
			break;
			
		case R.id.btnEnter://进入
			//判断加入或退出
			if(MainApplication.getInstance().getMember() == null){
				new startIntent(this, LoginActivity.class);
			}else{
				// Leaving needs confirmation in a dialog; joining happens at once in the else
				// branch.
				if(isJoinClub){//已加入,执行退出
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("您已加入圈子确定要退出吗");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Member member = MainApplication.getInstance().getMember();
							// Only the member's id and nickname are copied into the request
							// object, not the whole stored member.
							Member mem = new Member();
							mem.setMemberId(member.getMemberId());
							mem.setNickName(member.getNickName());
							AddClub ac = new AddClub();
							ac.setMember(mem);
							ac.setClubId(id);
							// tag is set before the task is created, so getData can tell a quit
							// result from a join result.
							tag = back;
							aqcp = new AddOrQuitClubPost(ClubMainDetailActivity.this, false, ac);
							aqcp.setListener(ClubMainDetailActivity.this);
						}
					});
					builder.setNegativeButton("取消", null);
					builder.show();
				}else{
					//执行加入
					Member member = MainApplication.getInstance().getMember();
					Member mem = new Member();
					mem.setMemberId(member.getMemberId());
					mem.setNickName(member.getNickName());
					AddClub ac = new AddClub();
					ac.setMember(mem);
					ac.setClubId(id);
					tag = add;
					// The boolean is true for joining here and false for quitting above; otherwise
					// both calls build the same request.
					aqcp = new AddOrQuitClubPost(this, true, ac);
					aqcp.setListener(this);
				}
			}
			break;
		case R.id.imgAdmin://管理员
			if(MainApplication.getInstance().getMember() == null){
				new startIntent(this, LoginActivity.class);
			}else{
				if(admin != null){
					Bundle bundleM = new Bundle();
					bundleM.putSerializable("member", admin);
					new startIntent(this, MemberDetailActivity.class, bundleM);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
			break;
		
		// Asks for the next page after the members already shown; the result replaces clubMembers
		// in getDataSort.
		case R.id.rlButtom://更多,属于dialog
			if(memgerGet != null){
				start();
				memgerGet.getMore(clubMembers);
			}
			break;
			
		case R.id.tvTopic://发表话题
			// The popup is closed before either branch, so it does not stay open over the next
			// screen.
			publicPop.dismiss();
			if(MainApplication.getInstance().getMember() == null){
				new startIntent(this, LoginActivity.class,this,StartMode.ON_NEXT_ON);
			}else{
				Bundle bundle = new Bundle();
				bundle.putString("sort", "club");
				bundle.putInt("clubId", id);
				bundle.putString("from", "club");
				// Forwards the club that ClubGet loaded, whichever screen opened this one.
				bundle.putSerializable("enterclub", club);
				new startIntent(this, TopicPublishActivity.class,bundle,this,StartMode.ON_NEXT_ON);
			}
			break;
		case R.id.tvEvent://发起活动
			publicPop.dismiss();
			if(MainApplication.getInstance().getMember() == null){
				new startIntent(this, LoginActivity.class,this,StartMode.ON_NEXT_ON);
			}else{
				// Starts the event screen with no bundle, so no club id is passed to it.
				new startIntent(this, AddEventActivity.class);
			}
			break;
		
		}
	}
	
	@Override
	public void getData(Object obj, String message) {
		
		if(eventListView != null){
			eventListView.setHideCenterLoading();
			eventListView.RefreshComplete();
			eventListView.notifyDidMore();
		}
		
		if(topicListView != null){
			topicListView.setHideCenterLoading();
			topicListView.RefreshComplete();
			topicListView.notifyDidMore();
		}
		
		// A message is shown as a toast, and obj is still handled if it is not null.
		if(message != null){
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		if(obj != null){
			
			if(obj instanceof Club){//获取圈子
				club =(Club)obj;
				initDetail();
			}
			if(obj instanceof Event[]){//获取事件
				events = (Event[])obj;
				// If the dialog adapter does not exist yet, the data is kept in events and shown
				// when the dialog opens.
				if(eventAdapter==null){
					return;
				}
				eventAdapter.update(events,eventIdList);
			}
			if(obj instanceof Entry[]){//获取门话题
				topics = (Entry[])obj;
				if(cta==null){
					return;
				}
				cta.update(topics,topicIdList);
			}
			// Join or quit result; the button, isJoinClub and the id cache change only when the
			// status is "success".
			if(obj instanceof Status){//加入动作
				Status status = (Status)obj;
				if(status.getStatus() != null){
					if(status.getStatus().equals("success")){
						if(tag.equals("1")){
							Toast.makeText(this,"加入成功" , Toast.LENGTH_SHORT).show();
							isJoinClub = true;
							addClub.setText("退出圈子");
							setDbClubId(true, id);
							addClub.setBackgroundResource(R.drawable.club_quit_btn_bg);
						}else if(tag.equals("2")){
							Toast.makeText(this, "已成功退出俱乐部", Toast.LENGTH_SHORT).show();
							isJoinClub = false;
							addClub.setText("加入圈子");
							setDbClubId(false, id);
							addClub.setBackgroundResource(R.drawable.create_ok_btn);
						}	
					}
				}
			}
		}
	}
	
	
	/**
	 * With b true, clubId is appended; with b false, only its first occurrence is removed. Either
	 * way the whole list is saved. For example, quitting club 4 turns [4, 9] into [9], and
	 * quitting club 5 leaves the list and the cache untouched.
	 */
	private void setDbClubId(boolean b,int clubId){
		if(!b){
			int count = -1;
			for(int i = 0 ;i < idList.size();i++){
				if(clubId == idList.get(i)){
				    count = i;
					break;
				}
			}
			if(count >= 0){
				idList.remove(count);
				idCache.setClubId(idList);
			}
		}else{
			idList.add(clubId);
			idCache.setClubId(idList);
		}
	}
	
	@Override
	public void getDataSort(Object obj, String message, String sort) {
		stop();
		if(message != null){
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		if(obj != null){
			if(obj instanceof Status){//是否加入
				Status status = (Status)obj;
				if(status.getStatus() != null){
					// Only the exact string "true" counts as joined; any other non-null status
					// shows the join button, and a null status leaves everything as it was.
					if(status.getStatus().equals("true")){
						isJoinClub = true;
						addClub.setText("退出圈子");
						addClub.setBackgroundResource(R.drawable.club_quit_btn_bg);
					}else{
						isJoinClub = false;
						addClub.setText("加入圈子");
						addClub.setBackgroundResource(R.drawable.create_ok_btn);
					}
				}
			}
			if(obj instanceof Member[]){
				Member[] members = (Member[])obj;
				// Member results need a non-null sort: "m" gives the admin, and any other value
				// replaces the member list.
				if(sort.equals("m")){
					if(members.length>0){
						admin = members[0];
					}
				}else{
					
					clubMembers = members;
					if(rlLoad!=null){
						// A page of fewer than 20 members hides the more row; for example, 12
						// members hide it and 20 keep it visible.
						if(clubMembers.length < 20){
							rlLoad.setVisibility(View.GONE);
						}else{
							rlLoad.setVisibility(View.VISIBLE);
						}
					}
					
					memberAdapter.update(clubMembers);
					
				}
				
				// Runs after every member result, including the admin result, and uses whatever
				// clubMembers holds at that time.
				isMemberOnLine();
			}
			// For these two sorts obj is the opened-id list, which replaces the field; the
			// adapters receive it on their next update.
			if(sort != null){
				if(sort.equals("topic")){
					topicIdList = (List<Integer>)obj;
				}else if(sort.equals("event")){
					eventIdList = (List<Integer>)obj;
				}
			}
		}
	}
	
	
	@Override
	public void getDataSort(Object obj, String message, String sort, int count) {
		if(message != null){
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		if(obj != null){
			if(obj instanceof Status){
				Status status = (Status)obj;
				if(status.getStatus() != null){
					if(status.getStatus().equals("success")){//成功，回显
						if(sort.equals("zan")){
							// Likes are counted locally without reloading: null praises become 1,
							// and 5 become 6.
							Entry entry = topics[count];
							int praiseCount = 0;
							if(entry.getPraises() == null){
								praiseCount = 0;
							}else{
								praiseCount = entry.getPraises();
							}
							entry.setPraises(++praiseCount);
							cta.update(topics,topicIdList);
						}
						
					
						else if(sort.equals("vote")){
							//entry对象
							Entry entry = topics[count];
							//投票对象集合
							Vote[] vote = entry.getVotes();
							// idVote holds the option ids sent by the getTopicVote call for this count.
							// Each matching option gets one added to its count, with null treated
							// as 0.
							if(vote!=null && vote.length>0){
								List<Integer> idVote = voteIds.remove(count);
								if(idVote != null && idVote.size()>0){
									// For example, with pending ids [3, 7] and options 3, 5, 7
									// counting 2, null, 4, the counts become 3, null, 5.
									for(int i = 0;i<vote.length;i++){
										for(int j=0;j<idVote.size();j++){
											if(vote[i].getId().equals(idVote.get(j))){
												int voteCount = vote[i].getCount()==null?0:vote[i].getCount();
												vote[i].setCount(++voteCount);
											}
										}
									}
								}
								cta.update(topics,topicIdList);
							}
						}
					}
				}
			}
		}
		
	}
	
	
	
	
	/**
	 * Created on the first showPop and reused afterwards; onClick dismisses it before starting the
	 * topic or event screen.
	 */
	private PopupWindow publicPop;
	
	private TextView tvTopicPublish,tvEventPublish;
	
	/**
	 * Top of the window's visible frame, measured once when the popup is first built and used to
	 * place it below the status bar.
	 */
	private int statusBarHeight;
	
	
	private void showPop(View view){
		if(publicPop==null){
			DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int width = dm.widthPixels;
			
			Rect rect = new Rect(); 
			Window win = getWindow();
	        win.getDecorView().getWindowVisibleDisplayFrame(rect);  
	        statusBarHeight = rect.top ;
				
			View v = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.publish_dialog, null);
			tvTopicPublish = (TextView)v.findViewById(R.id.tvTopic);
			tvEventPublish = (TextView)v.findViewById(R.id.tvEvent);
			tvTopicPublish.setOnClickListener(this);
			tvEventPublish.setOnClickListener(this);
			

			// The popup is a third of the screen wide and 120 px tall; a 1080 px wide screen gives
			// 360 px.
			publicPop = new PopupWindow(v, (width/3), 120);
		}
		
		publicPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.club_main_publish_btn_bg));
		// 使其聚集 
		publicPop.setFocusable(true);
		// 不允许在外点击消失
		publicPop.setOutsideTouchable(false);
		// 刷新状态
		publicPop.update();
		
		
		
		// Anchored at the top right, 70 px below the measured status bar height.
		publicPop.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0,
				statusBarHeight + 70);
	}
	
	
	/**
	 * Builds the member dialog once. Every call then sizes its window to 80% of the display height
	 * and 90% of its width.
	 */
	private void initMemberDialog(){
		if(clubMemberDialog==null){
			View memberView = LayoutInflater.from(this).inflate(R.layout.club_member_dialog, null);
			
			
			gvMember = (GridView)memberView.findViewById(R.id.gvMember);
			
			tvAdminName = (TextView)memberView.findViewById(R.id.tvAdminName);
			ivAdmin = (ImageView)memberView.findViewById(R.id.imgAdmin);
			rlLoad = (RelativeLayout)memberView.findViewById(R.id.rlButtom);
			
			ivLoad = (ImageView)memberView.findViewById(R.id.ivLoad);
			
			rlLoad.setOnClickListener(this);
			
			ivAdmin.setOnClickListener(this);
			
			
			DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int width = dm.widthPixels;
	        width = (int)(width * 0.9);
	        
			// Grid cell width is 90% of the screen, less Utils.dip2px(this, 100), split into four.
			// With a 1080 px screen, 972 px remain; if the offset is 300 px, each cell is 168 px.
			int finalWidth = (width - Utils.dip2px(this, 100))/4;
			memberAdapter = new ClubMemberAdapter(this, clubMembers, finalWidth);
			gvMember.setAdapter(memberAdapter);
			gvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					if(MainApplication.getInstance().getMember() == null){
						new startIntent(ClubMainDetailActivity.this, LoginActivity.class);
					}else{
						// pos indexes clubMembers directly, unlike the pull-down lists, which
						// subtract one.
						if(clubMembers!=null && clubMembers.length>0){
							Bundle bundleM = new Bundle();
							bundleM.putSerializable("member", clubMembers[pos]);
							new startIntent(ClubMainDetailActivity.this, MemberDetailActivity.class, bundleM);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					}
				}
			});
			
			memberView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clubMemberDialog.dismiss();
				}
			});
			clubMemberDialog = new Dialog(this,R.style.planDialog);
			clubMemberDialog.setCancelable(true);
			clubMemberDialog.setContentView(memberView);
		}
		
		Window dialogWindow = clubMemberDialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// For example, a 1920 by 1080 display gives a 1536 by 972 dialog.
		p.height = (int) (d.getHeight() * 0.8); 
		p.width = (int) (d.getWidth() * 0.9); 
		dialogWindow.setAttributes(p);
	}
	
	/**
	 * 查看成员详情
	 */
	private void initMemberDetail(){
		// The admin's name and avatar are refreshed on each opening, since admin may arrive after
		// the dialog was built.
		if(clubMemberDialog == null || memberAdapter == null){
			return;
		}
		memberAdapter.update(clubMembers);
		clubMemberDialog.show();
		if(admin != null){
			tvAdminName.setText(admin.getNickName() == null ? "":admin.getNickName());
			imaLoaderAdmin.setBackgroup(admin.getAvatar(), ivAdmin);
		}
	}
	
	private void initEventDialog(){
		if(clubEventDialog==null){
			View memberView = LayoutInflater.from(this).inflate(R.layout.club_event_dialog, null);
			memberView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clubEventDialog.dismiss();
				}
			});
			
			// Built with the current events and id list, which may still be null or empty; getData
			// and initEventDetail update it later.
			eventAdapter = new ClubEventAdapter(this,events,eventIdList);
			
			eventListView = (PullDownView)memberView.findViewById(R.id.messageListView);
			
			eventListView.setAdapter(eventAdapter);
			eventListView.setHideCenterLoading();
			eventListView.setOnPullDownListener( new PullDownView.OnPullDownListener() {
				
				@Override
				public void onRefresh() {
					// Refresh and load-more go to eventGet, which is null when init found no
					// network, so pulling then does nothing.
					if(eventGet != null){
						eventGet.update();
					}
				}
				
				@Override
				public void onMore() {
					if(eventGet != null){
						eventGet.getMore(events);
					}
				}
			});
			
			eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The list reports positions one higher than the index into events, hence the
					// minus one.
					Event event = events[position - 1];
					int eventId = event.getId();
					String eventDate = event.getCrtDate();
					if(!eventIdList.contains(eventId)){
						eventIdList.add(eventId);
						// The event is recorded once, as an opened event with 0 in the topic slot,
						// along with its creation date.
						dbClub.insertId(id, 0, eventId, eventDate);
					}
					ClubStatus.setIconVisibily(sort, "event", id, eventId);
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("event", event);
					new startIntent(ClubMainDetailActivity.this, ClubEventDetailActivity.class,bundle);
					
				}
			});
			
			clubEventDialog = new Dialog(this,R.style.planDialog);
			clubEventDialog.setCancelable(true);
			clubEventDialog.setContentView(memberView);
		}
		
		Window dialogWindow = clubEventDialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.height = (int) (d.getHeight() * 0.8); 
		p.width = (int) (d.getWidth() * 0.9); 
		dialogWindow.setAttributes(p);
	}
	
	
	/**
	 * Opens the event dialog and refills its adapter with the latest events and opened ids.
	 */
	private void initEventDetail(){
		if(clubEventDialog == null || eventAdapter == null){
			return;
		}
		clubEventDialog.show();
		eventAdapter.update(events,eventIdList);
	}
	
	private void initTopicDialog(){
		if(clubTopicDialog == null){
			View memberView = LayoutInflater.from(this).inflate(R.layout.club_topic_dialog, null);
			memberView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clubTopicDialog.dismiss();
				}
			});
			
			cta = new ClubTopicNewAdapter(this, topics, topicIdList);
			topicListView = (PullDownView)memberView.findViewById(R.id.messageListView);
			topicListView.setAdapter(cta);
			topicListView.setDivide();
			topicListView.setHideCenterLoading();
			topicListView.setOnPullDownListener( new PullDownView.OnPullDownListener() {
				
				@Override
				public void onRefresh() {
					if(entryGet != null){
						entryGet.update();
					}
				}
				
				@Override
				public void onMore() {
					if(entryGet != null){
						entryGet.getMore(topics);
					}
				}
			});
			
			topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// As with events, the list position is one higher than the index into topics.
					Entry entry = topics[position-1];
					int topicId = entry.getId();
					String date = entry.getCrtDate();
					if(!topicIdList.contains(topicId)){
						topicIdList.add(topicId);
						// The topic is stored with 0 in the event slot, mirroring the event
						// dialog.
						dbClub.insertId(id, topicId, 0, date);
					}
					ClubStatus.setIconVisibily(sort, "topic", id, topicId);
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("entry", entry);
					new startIntent(ClubMainDetailActivity.this, TopicDetailActivity.class, bundle);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					
				}
				
			});
			
			clubTopicDialog = new Dialog(this,R.style.planDialog);
			clubTopicDialog.setCancelable(true);
			clubTopicDialog.setContentView(memberView);
		}
		
		Window dialogWindow = clubTopicDialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.height = (int) (d.getHeight() * 0.8); 
		p.width = (int) (d.getWidth() * 0.9); 
		dialogWindow.setAttributes(p);
	}
	
	
	/**
	 * Opens the topic dialog and refills its adapter with the latest topics and opened ids.
	 */
	private void initTopicDetail(){
		if(clubTopicDialog == null || cta == null){
			return;
		}
		clubTopicDialog.show();
		cta.update(topics,topicIdList);
	}
	

	
	/**
	 * 键盘事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any event with the back key code, press or release, is consumed here and finishes the
		// screen with the back animation; other keys go to the default handling.
		boolean retValue = false;
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.back_right_in,R.anim.back_right_out);
			retValue=true;
		}else{
			retValue = super.dispatchKeyEvent(event);
		}
		return retValue;
	}
	
	/**
	 * 评论话题
	 */
	@Override
	public void getCommentTopicId(int position) {
		if(MainApplication.getInstance().getMember() == null){
			new startIntent(this, LoginActivity.class);
		}else{
			int topicId = topics[position].getId();
			Bundle bundle = new Bundle();
			bundle.putInt("topicId", topicId);
			bundle.putString("sort", "topic");
			new startIntent(this, CommentActivity.class, bundle);
		}
		
	}

	/**
	 * 点赞
	 */
	@Override
	public void getTopicPhraseId(int position) {
		if(MainApplication.getInstance().getMember() == null){
			new startIntent(this, LoginActivity.class);
		}else{
			int topicId = topics[position].getId();
			EntryPhrase ep = new EntryPhrase();
			Member member = MainApplication.getInstance().getMember();
			ep.setMember(member);
			ep.setProjectId(topicId);
			ep.setEntry("d");
			// The position goes with the request and returns as count in the second getDataSort,
			// which increments that topic's likes.
			new PhraseEntryPost(this, ep,position).setListener(this);
		}
		
	}

	/**
	 * 查看头像
	 */
	@Override
	public void getTopicAvater(int position) {
		if(MainApplication.getInstance().getMember() == null){
			new startIntent(this, LoginActivity.class);
		}else{
			Member  member = topics[position].getOwner();
			Bundle bundle = new Bundle();
			bundle.putSerializable("member", member);
			new startIntent(this, MemberDetailActivity.class, bundle);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	
	/**
	 * 查看关联圈子
	 */
	@Override
	public void getTopicClub(int position) {
		// Opens another copy of this screen for the topic's club, without a login check.
		int clubId = topics[position].getClub().getId();
		Bundle bundle = new Bundle();
		bundle.putSerializable("clubId",clubId);
		new startIntent(this, ClubMainDetailActivity.class,bundle);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	
	/**
	 * 进行投票
	 */
	@Override
	public void getTopicVote(int position,List<VoteItem> voteList) {
		if(MainApplication.getInstance().getMember() == null){
			new startIntent(this, LoginActivity.class);
		}else{
			//判断是否选择了投票项
			if(voteList!=null && voteList.size()>0){
				VoteItem vi = null;
				//判断是哪一个话题列表位置的投票
				for(int i = 0;i<voteList.size();i++){
					if(voteList.get(i).getItem()==position){
						vi = voteList.get(i);
						break;
					}
				}
				StringBuffer sb = new StringBuffer();
				// Built fresh for every vote, so the success handler only raises the options from
				// this request.
				List<Integer> idVote = new ArrayList<Integer>();
				if(vi.isSingle()){
					if(vi.getSingleMap().size() > 0){
						for(int pos:vi.getSingleMap().keySet()){
							sb.append(vi.getSingleMap().get(pos));
							idVote.add(Integer.parseInt(vi.getSingleMap().get(pos)));
						}
					}else{
						// No option was chosen, so no request is made and voteIds is left
						// unchanged.
						Toast.makeText(ClubMainDetailActivity.this, "请选择投票项", Toast.LENGTH_SHORT).show();
						return;
					}
				}else{
					if(vi.getMultiMap().size() > 0){
						int count = 0;
						for(int pos:vi.getMultiMap().keySet()){
							count ++;
							if(count == vi.getMultiMap().size()){
								sb.append(vi.getMultiMap().get(pos));
							}else{
								sb.append(vi.getMultiMap().get(pos) + ",");
							}
							idVote.add(Integer.parseInt(vi.getMultiMap().get(pos)));
							
						}
					}else{
						Toast.makeText(ClubMainDetailActivity.this, "请选择投票项", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				Member member = MainApplication.getInstance().getMember();
				// A new vote on the same position replaces any pending ids for it.
				voteIds.put(position, idVote);
				new MakeVotePost(this,sb.toString(),member,position).setListener(this);
			}
		}
	}

	
	
	/**
	 * 点击事件查看图片的回调
	 */
	@Override
	public void getTopicIvContent(int position) {
		
		// url has one slot per detail, and only "pic" entries fill theirs, so other kinds leave
		// null slots in the gallery array.
		Detail[] detail = topics[position].getDetails();
		boolean isVideo = false;
		if(detail!=null && detail.length!=0){
			String[] url = new String[detail.length];
			for(int i = 0;i<detail.length;i++){
				if(detail[i].getName().equals("pic")){
					url[i] = detail[i].getValue();
				}else if(detail[i].getName().equals("video")){
					isVideo = true;
					String urlVideo = detail[i].getValue();
					
					// The first video detail stops the loop. It plays only for .mp4 or .m3u8 files
					// or rtsp: addresses; otherwise nothing opens and the gallery is skipped too.
					if(urlVideo != null && (urlVideo.endsWith(".mp4") || urlVideo.endsWith(".m3u8") || urlVideo.startsWith("rtsp:"))){
						Bundle bundle = new Bundle();
						String title;
						if(topics[position].getTitle() != null){
							title = topics[position].getTitle() ;
						}else{
							title = topics[position].getContent() ;
						}
						bundle.putString("title", title);
						bundle.putString("url", urlVideo);
						new startIntent(this, VideoPlayerActivity.class, bundle, this, 0);
					}
					break;
				}
			}
			if(!isVideo){
				Bundle bundle = new Bundle();
				bundle.putStringArray("gallery", url);
				new startIntent(this, AlbumForGalleryActivity.class, bundle, this, StartMode.LEFT_RIGHT);
			}
		}
	}
	
	
	/**
	 * Becomes false after the first pause, so onResume refreshes the unread icons only when the
	 * user comes back to this screen.
	 */
	private boolean isFirst = true;
	
	
	public void onResume() {
		super.onResume();
		
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onResume(this);
			//百度统计
			StatService.onResume(this);
		}
		
		if(!isFirst){
			initTopicEventIcon();
		}

	}
	
	public void onPause() {
		super.onPause();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onPause(this);
			//百度统计
			StatService.onPause(this);
		}
		isFirst = false;
	}
	
	/**
	 * Frees the cached images of both loaders and of the member adapter's loader when the screen
	 * is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(imageLoader != null){
			imageLoader.clearMemory();
		}
		if(imaLoaderAdmin != null){
			imaLoaderAdmin.clearMemory();
		}
		if(memberAdapter != null){
			memberAdapter.imageLoader.clearMemory();
		}
	}
}
