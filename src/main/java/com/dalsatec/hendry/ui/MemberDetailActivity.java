/*
 * Shows one member's profile: a header with name, signature, avatar, counts and an online icon,
 * above a pull-down list of that member's topics. onCreate reads the "member" extra, and initJudge
 * picks between own-profile mode (publish and edit buttons) and other-member mode (follow and
 * message buttons, an online lookup and a follow check). Background tasks report through getData,
 * which acts on the result type: Entry[] fills the list, Member refreshes the header, and Status
 * sets the follow state according to currentFocus. Praise and vote results go to getDataSort,
 * tagged by sort and topic position, and onResume refetches the member detail each time the screen
 * returns.
 */
package com.dalsatec.hendry.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.ClubTopicAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.FocusAddPost;
import com.dalsatec.hendry.asynctask.FocusCancelPost;
import com.dalsatec.hendry.asynctask.JudgeIsFocusGet;
import com.dalsatec.hendry.asynctask.MakeVotePost;
import com.dalsatec.hendry.asynctask.MemberDetailGet;
import com.dalsatec.hendry.asynctask.MemberTopicGet;
import com.dalsatec.hendry.asynctask.PhraseEntryPost;
import com.dalsatec.hendry.db.DbIdCache;
import com.dalsatec.hendry.db.DbMember;
import com.dalsatec.hendry.entity.Detail;
import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.entity.EntryPhrase;
import com.dalsatec.hendry.entity.Focus;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.entity.Vote;
import com.dalsatec.hendry.entity.VoteItem;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.StartMode;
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
 * 成员详情页
 * 
 */
public class MemberDetailActivity extends ModelActivity implements PullDownView.OnPullDownListener,
		ClubTopicAdapter.TopicListener, View.OnClickListener, OnAsyncTaskUpdateListener,AdapterView.OnItemClickListener,OnAsyncTaskDataListener {
	private Button btnAddFocus, btnPublishTopic, btnAddEmail,btnSure; //关注、发布话题、私信、修改资料
	private Member member, memReceive; // 当前成员及传递过来的参数
	private JudgeIsFocusGet jifg; // 登录用户是否关注了该成员
	private TextView tvName, tvSign, tvFocus, tvFans, tvTopics; //昵称、签名、关注数、粉丝数、话题数
	private LinearLayout llFocusTitle,llFansTitle,llTopicTitle; //关注、粉丝、话题栏
	private ImageView ivonline,imgHead;//在线、会员头像
	private boolean isOurself = false; // 查看成员是否为当前登录的用户自身
	
	private MyHandler handler;
	private MemberTopicGet mtg; //成员话题
	private PullDownView lvMemberTopic; //话题列表
	private ClubTopicAdapter ctat; //适配器
	/**
	 * Latest topic array from getData; every position passed in by the adapter or list indexes
	 * into it, so it must match what the adapter shows.
	 */
	private Entry[] entry; //话题
	private FocusAddPost fap; //关注
	private FocusCancelPost fcp; //取消关注
	private MemberDetailGet mdg; //获取成员详情
	private Status status; //公共
	
	private final int ISFOCUS=1; //是否关注
	private final int ADDFOCUS=2; //加入关注
	private final int DELFOCUS=3; //取消关注
	/**
	 * Decides how a Status reaching getData is read: initJudge sets ISFOCUS, and a follow tap sets
	 * ADDFOCUS or DELFOCUS.
	 */
	private  int currentFocus=ISFOCUS; //当前状态
	private boolean focusChecked = false; // the follow check has answered, or failed
	/**
	 * Set only from a "success" or "false" Status; onClick uses it to choose between adding and
	 * cancelling the follow.
	 */
	private boolean isFocus=false;
	/**
	 * Maps a topic position to the option ids sent in its pending vote; getTopicVote fills it and
	 * getDataSort removes the entry when the result arrives.
	 */
	private HashMap<Integer, List<Integer>> voteIds=new HashMap<Integer, List<Integer>>();
	private DbIdCache idCache; //id保存
    private final String TOPIC="topic"; //话题类型
    /**
     * Followed member ids loaded from idCache in init; setDbFocusId keeps this list and the cache
     * in step.
     */
    private ArrayList<Long> focusId = new ArrayList<Long>(); //已关注成员id
    private ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.member_layout);
		// 传递过来的Member
		memReceive = (Member) getIntent().getSerializableExtra("member");
		// init must run first because it creates btnSure; registerListener would otherwise call
		// setOnClickListener on null.
		init();
		registerListener();
	}

	// 右上角修改资料按钮
	private void registerListener() {
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-out user is sent to LoginActivity instead of the edit screen.
				if (MainApplication.getInstance().getMember() == null) {
					new startIntent(MemberDetailActivity.this,
							LoginActivity.class);
				} else {
					new startIntent(MemberDetailActivity.this,
							ModifyDetailActivity.class);
				}
			}
		});
	}

	private void init() {
		idCache = new DbIdCache(this);
		focusId = idCache.getFocusId();

		// Created during onCreate on the UI thread, so the online-status messages posted from the
		// chat callback are handled on that thread.
		handler = new MyHandler();
		// Inflated without a parent; it joins the list through setHeader below, so it scrolls with
		// the topics.
		View head = LayoutInflater.from(this).inflate(
				R.layout.member_detail_lv_head, null);

		imageLoader = new ImageLoader(this);
		imageLoader.setDefaultBackgroup(R.drawable.default_user);
		imageLoader.setFailBackgroup(R.drawable.default_user); 
		
		tvName = (TextView) head.findViewById(R.id.tv_member_detail_name);
		tvSign = (TextView) head.findViewById(R.id.tv_member_detail_sign);
		imgHead = (ImageView) head.findViewById(R.id.iv_member_detail_head);
		ivonline=(ImageView) head.findViewById(R.id.iv_member_online);

		btnAddFocus = (Button) head.findViewById(R.id.btn_add_focus);
		btnAddFocus.setOnClickListener(this);
		btnPublishTopic = (Button) head.findViewById(R.id.btn_publish_topic);
		btnPublishTopic.setOnClickListener(this);
		btnAddEmail = (Button) head.findViewById(R.id.btn_add_email);
		btnAddEmail.setOnClickListener(this);

		tvFocus = (TextView) head
				.findViewById(R.id.tv_member_detail_focus_count);
		tvFans = (TextView) head.findViewById(R.id.tv_member_detail_fans_count);
		tvTopics = (TextView) head
				.findViewById(R.id.tv_member_detail_topic_count);
		
		//关注、粉丝、话题
		llFocusTitle=(LinearLayout) head.findViewById(R.id.llFocus);
		llFocusTitle.setOnClickListener(this);
		llFansTitle=(LinearLayout) head.findViewById(R.id.llFans);
		llFansTitle.setOnClickListener(this);
		llTopicTitle=(LinearLayout) head.findViewById(R.id.llTopics);
		llTopicTitle.setOnClickListener(this);

		// btnSure must exist before initJudge, which shows or hides it by mode.
		btnSure=getButton(R.drawable.member_modift);

		// The adapter starts with no topics; getData feeds it arrays later.
		ctat = new ClubTopicAdapter(this, null,TOPIC);
		lvMemberTopic = (PullDownView) findViewById(R.id.lv_member_topic);
		lvMemberTopic.setOnPullDownListener(this);
		lvMemberTopic.setHeader(head);
		lvMemberTopic.setDivide();
		lvMemberTopic.setOnItemClickListener(this);
		lvMemberTopic.setAdapter(ctat);
		lvMemberTopic.setHideCenterLoading();

		// initJudge sets member, and the next line needs it, so a received member must be passed
		// in the intent.
		initJudge(memReceive);
	
		// Topic results come back to getData because the listener is this activity.
		mtg = new MemberTopicGet(this, member.getMemberId());
		mtg.setListener(this);
	}

	private void initJudge(Member memReceive) {
		if (memReceive != null) {
			// Compares ids with the logged-in member, so a logged-in member is required here.
			if (memReceive.getMemberId().equals(
					MainApplication.getInstance().getMember().getMemberId())) {// 登录用户为当前成员
			
				// Own profile shows the application-held member, not the passed copy, so edits
				// kept in the application appear.
				member = MainApplication.getInstance().getMember();
				initValue(member);
				btnAddFocus.setVisibility(View.GONE);
				btnAddEmail.setVisibility(View.GONE);
				btnPublishTopic.setVisibility(View.VISIBLE);
				btnSure.setVisibility(View.VISIBLE);
				isOurself = true;
				
				ivonline.setVisibility(View.GONE);
			} else { // 其他成员显示“关注”和“私信”按钮
				member = memReceive;

				btnPublishTopic.setVisibility(View.GONE);
				btnAddFocus.setVisibility(View.VISIBLE);
				btnAddEmail.setVisibility(View.VISIBLE);
					initValue(member);
					btnSure.setVisibility(View.GONE);
					
					isOurself = false;
					ivonline.setVisibility(View.VISIBLE);
					// Updates the online icon only when the chat client is connected; otherwise
					// the icon keeps its layout default.
					isMemberOnLine(); //判断用户是否在线				

				if (!isOurself) {
					Long memberId = MainApplication.getInstance().getMember()
							.getMemberId();
					Long refMemberId = member.getMemberId();
					// The first call builds the check with a listener that marks focusChecked
					// before forwarding to getData, which lets follow taps through once an answer
					// arrives. Later calls reuse it through update with the same two ids.
					if (jifg == null) {
						jifg = new JudgeIsFocusGet(this, memberId, refMemberId);
						jifg.setListener(new OnAsyncTaskUpdateListener() {
							@Override
							public void getData(Object result, String message) {
								focusChecked = true;
								MemberDetailActivity.this.getData(result, message);
							}
						});
					} else {
						jifg.update(memberId, refMemberId);
					}
					// Resets the mode so the next Status in getData is read as the answer to the
					// follow check.
					currentFocus=ISFOCUS;
				}
			}
		}
	}
	
	public void isMemberOnLine(){     //用来判断用户是否在线
		if (MainApplication.getInstance().getClient() != null
				&& MainApplication.getInstance().isOnLine()) {
			JSONObject msg = new JSONObject();
			JSONArray ja = new JSONArray();
			try {
				// The request lists one friend, the viewed member's nickname.
				ja.put(0, member.getNickName());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				msg.put("friends", ja);
				msg.put("rid", "siliao");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MainApplication.getInstance().getClient().request("chat.chatHandler.onLineUsers",msg,new DataCallBack(){

				@Override
				public void responseData(JSONObject msg) {
					try {
						// The reply's "route" array holds nicknames; a match by nickname posts 0
						// (online), otherwise 1. Example: route ["a","b"] with nickname "b" gives
						// 0.
						JSONArray array = msg.getJSONArray("route");
						boolean boo = false;
						for (int i = 0; i < array.length(); i++) {
							String id = array.getString(i);
							if(id.equals(member.getNickName())){
								boo=true;
								break;
							}
						}
						if(boo){
							handler.sendEmptyMessage(0);
						}else{
							handler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
		}
	}
	

	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// 0 means online and 1 means offline; any other code is ignored.
			switch (msg.what) {
			case 0:
			   ivonline.setBackgroundResource(R.drawable.on_lineicon);  //设置背景为'在线'
				break;
            case 1:
            	ivonline.setBackgroundResource(R.drawable.leave_lineicon);  //设置背景为'离线'
				break;
			}
		}
		
	}

	private void initValue(Member member) {
		// A null member leaves the header untouched. An empty introduce shows the placeholder
		// text, and a null count keeps the text shown before.
		if (member != null) {
			//标题
			setTitle(member.getNickName());
			//昵称
			tvName.setText(member.getNickName());
			//介绍
			if (member.getIntroduce() != null
					&& !member.getIntroduce().equals("")) {
				tvSign.setText(member.getIntroduce());
			}else{
				tvSign.setText("这家伙很懒什么都没留下...");
			}
			
			// The avatar and counts are set only while imageLoader exists; onDestroy nulls it.
			if(imageLoader!=null){
				//头像
				if (member.getAvatar() != null && !member.getAvatar().equals("")) {
					imageLoader.setBackgroup(member.getAvatar(), imgHead);
				}else{
					imgHead.setBackgroundResource(R.drawable.default_user);
				}
				
				//介绍
				if (member.getIntroduce() != null
						&& !member.getIntroduce().equals("")) {
					tvSign.setText(member.getIntroduce());
				}else{
					tvSign.setText("这家伙很懒什么都没留下...");
				}
				
				//头像
						if (member.getAvatar() != null && !member.getAvatar().equals("")) {
							imageLoader.setBackgroup(member.getAvatar(), imgHead);
						}else{
							imgHead.setBackgroundResource(R.drawable.default_user);
						}
				//关注
				if (member.getFocus() != null) {
					// Appending "" turns the number into text, so setText takes a string and not a
					// resource id.
					tvFocus.setText(member.getFocus() + "");
				}
				//粉丝
				if (member.getFans() != null) {
					tvFans.setText(member.getFans() + "");
				}
				//话题
				if (member.getDiscussions() != null) {
					tvTopics.setText(member.getDiscussions() + "");
				}
			}
		}
	}
	
	@Override
	public void getDataSort(Object obj, String message, String sort, int count) {
		// count is the topic position in entry; sort "zan" means a praise result and "vote" a vote
		// result. Any status other than "success" changes nothing.
		if (message != null) {
			Toast.makeText(this,message, Toast.LENGTH_LONG).show();
		}
		if(obj!=null&&obj instanceof Status){
			Status status=(Status)obj;
			if(status.getStatus()!=null&&status.getStatus().equals("success")){
				if(sort.equals("zan")){
					Entry entry1 = entry[count];
					// A null praise total counts as 0, so null becomes 1 and 4 becomes 5; the list
					// is redrawn without a reload.
					entry1.setPraises((entry1.getPraises()==null?0:entry1.getPraises())+1);
					ctat.update(entry, TOPIC);
				}else if(sort.equals("vote")){
					Entry entry2=entry[count];
					Vote[] vote=entry2.getVotes();
					if(vote!=null&&vote.length>0){
						// idList holds the option ids of the vote for this count, because
						// getTopicVote keeps them per position; each matching option goes up by one
						// locally without reloading.
						List<Integer> idList=voteIds.remove(count);
						if (idList!=null&&idList.size()>0) {
							// Example: options with ids 4, 7 and 9 and counts 2, 0 and 5, with
							// idList [4,7], become 3, 1 and 5; a null count starts at 0.
							for (int i = 0; i < vote.length; i++) {
								for (int j = 0; j < idList.size(); j++) {
									if(vote[i].getId().equals(idList.get(j))){ //判断哪一项
										int voteCount=vote[i].getCount()==null?0:vote[i].getCount();
										vote[i].setCount(voteCount+1); 
									}
								}
							}
						}
						ctat.update(entry, TOPIC);
					}
				}				
			}
		}
	}
	
	@Override
	public void getData(Object obj,String message) {
		
		//刷新更多UI取消
		lvMemberTopic.RefreshComplete();
		lvMemberTopic.notifyDidMore();
		
		if (message != null) {
			Toast.makeText(this, message,Toast.LENGTH_LONG).show();
		}
		if (obj != null) {
			if (obj instanceof Entry[]) {
				// The arriving array replaces entry outright, so positions always index the latest
				// list.
				entry = (Entry[]) obj;
				if(ctat!=null){
					ctat.update(entry, "topic");
				}else {
					ctat=new ClubTopicAdapter(this, entry, "topic");
	    			lvMemberTopic.setAdapter(ctat);
				}
				// Fewer than 15 topics hides the load-more footer: 12 hides it, 15 shows it.
				lvMemberTopic.enableAutoFetchMore(true, 1);//数量不足一页时隐藏底部
				if(entry.length<15){
					lvMemberTopic.setHideFooter();
				}else{
					lvMemberTopic.setShowFooter();
				}
			}
			if (obj instanceof Member) { //显示会员信息
				member = (Member) obj;
				initValue(member);
				// On the own profile the fresh member is also stored in the application and in
				// DbMember, so other screens and later launches see it.
				if(isOurself){
					MainApplication.getInstance().setMember(member);
					new DbMember(this).update(member); //保存登录信息
				}
			}
			if (obj instanceof Status) {
				// As the check answer, "success" means already followed and "false" means not;
				// other values leave the button as it is.
				if(currentFocus==ISFOCUS){
					status=(Status)obj;
					if (status.getStatus() != null) {
						if (status.getStatus().equals("success")) {
							isFocus=true;
							btnAddFocus.setText("已关注");
							setButtonLeft(true);
						}else if(status.getStatus().equals("false")){
							isFocus=false;
							btnAddFocus.setText("关注");
							setButtonLeft(false);
						}
					}
				}
				
				// A confirmed follow updates the button, records the id, then refetches the member
				// so the fan count refreshes through the Member branch above.
				if(currentFocus==ADDFOCUS){
					status=(Status)obj;
					if (status.getStatus() != null) {
						if (status.getStatus().equals("success")) {
							isFocus=true;
							btnAddFocus.setText("已关注");
							setButtonLeft(true);
							Toast.makeText(this, "关注成功", Toast.LENGTH_LONG).show();
							setDbFocusId(true,member.getMemberId());
							if (mdg == null) {
								mdg = new MemberDetailGet(this, member.getMemberId());
								mdg.setListener(this);
							}else{
								mdg.update();
							}
						}
					}
				}
				// A confirmed unfollow mirrors the follow branch: button, cached id list, then a
				// member refetch.
				if(currentFocus==DELFOCUS){
					status=(Status)obj;
					if (status.getStatus() != null) {
						if (status.getStatus().equals("success")) {
							isFocus=false;
							btnAddFocus.setText("关注");
							setButtonLeft(false);
							Toast.makeText(this, "取消关注成功", Toast.LENGTH_LONG).show();
							setDbFocusId(false,member.getMemberId());
							if (mdg == null) {
								mdg = new MemberDetailGet(this, member.getMemberId());
								mdg.setListener(this);
							}else{
								mdg.update();
							}
						}
					}
				}
			}
		}
		
	}
	

	//保存关注
	private void setDbFocusId(boolean isAdd,Long memberId) {
		
		// Removes the first matching id and writes the list back; an absent id writes nothing.
		// Example: [5,8] less 8 gives [5].
		if(!isAdd){
			int count=-1;
			for(int i=0;i<focusId.size();i++){
				if(memberId.equals(focusId.get(i))){
					count=i;
					break;
				}
			}
			if(count>=0){
				focusId.remove(count);
				idCache.setFocusId(focusId);
			}
		}else{
			// Appends without checking for an existing copy.
			focusId.add(memberId);
			idCache.setFocusId(focusId);
		}
	}

	@Override
	public void onClick(View v) { // 点击事件
		Bundle bundle ;
		switch (v.getId()) {
		//关注
		case R.id.btn_add_focus:
			// Taps are ignored until the follow check has answered.
			if(!focusChecked){
				break;
			}
			// The Focus carries ids only: the viewed member as member and the logged-in user as
			// fans.
			if(!isFocus){
				Focus focus=new Focus();
				Member member1=new Member();
				member1.setMemberId(member.getMemberId());
				Member memberFans=new Member();
				memberFans.setMemberId(MainApplication.getInstance().getMember().getMemberId());
				focus.setFans(memberFans);
				focus.setMember(member1);
				fap=new FocusAddPost(this, focus);
				fap.setListener(this);
				// Marks the next Status as the follow result.
				currentFocus=ADDFOCUS;
			}else{
				// Cancelling sends the viewed member's id and the logged-in user's id.
				Member memberFans=MainApplication.getInstance().getMember();
				fcp=new FocusCancelPost(this, member.getMemberId(), memberFans.getMemberId());
				fcp.setListener(this);
				currentFocus=DELFOCUS;
			}
			break;
		//发送邮箱	
		case R.id.btn_add_email:
			// Messaging needs login; the target's id and nickname go to SendEmailActivity.
			if (MainApplication.getInstance().getMember() == null) {
				new startIntent(this, LoginActivity.class);
			} else{
				Bundle bundletOEmail=new Bundle();
				bundletOEmail.putLong("memberId", member.getMemberId());
				bundletOEmail.putString("nickName", member.getNickName());
				new startIntent(this, SendEmailActivity.class,bundletOEmail);
			}
			break;
		
		case R.id.btn_publish_topic:
			Bundle bundleApp=new Bundle();
			bundleApp.putString("sort", "app");
			bundleApp.putString("from", "member");
			// Publishing is offered only on the own profile; initJudge hides the button otherwise.
			new startIntent(this, TopicPublishActivity.class,bundleApp,this, StartMode.ON_NEXT_ON);
			break;
		//关注列表
		case R.id.llFocus:
			bundle = new Bundle();
			// The viewed member is passed whole, so the list screen knows whose follows to show.
			bundle.putSerializable("member", member);
			new startIntent(this, FocusListActivity.class,bundle);
			break;
		//粉丝列表	
		case R.id.llFans:
			 bundle = new Bundle();
			bundle.putSerializable("member", member);
			new startIntent(this, MyFansActivity.class,bundle);
			break;
		// Tapping the topics count does nothing; the topics are already listed below.
		case R.id.llTopics:
			break;
		}
	}
	
	private void setButtonLeft(boolean boo){
		Resources res=getResources();
		// Bounds are set because setCompoundDrawables draws with the drawable's bounds, and
		// without them the icon would not appear.
		Drawable img_focus=res.getDrawable(R.drawable.member_detail_addfocus_icon);
		img_focus.setBounds(0, 0, img_focus.getMinimumWidth(), img_focus.getMinimumHeight());
		Drawable img_haveFocus=res.getDrawable(R.drawable.icon_ygz);
		img_haveFocus.setBounds(0, 0, img_haveFocus.getMinimumWidth(), img_haveFocus.getMinimumHeight());
		// true shows the followed style, false the follow-me style.
		if(boo){
			btnAddFocus.setBackgroundResource(R.drawable.club_member_have_focus_bg);
			btnAddFocus.setCompoundDrawables(img_haveFocus, null, null, null);
		}
		else{
			btnAddFocus.setBackgroundResource(R.drawable.club_member_focus_bg);
			btnAddFocus.setCompoundDrawables(img_focus,null,null,null);
		}
		
	}

	@Override
	public void onRefresh() {
		// Refresh passes null and load-more passes the current array to getMore; either result
		// arrives in getData.
		if(mtg!=null){
			mtg.getMore(null);
		}
	}

	@Override
	public void onMore() {
		if(mtg!=null){
			mtg.getMore(entry);
		}
	}
///////////////////////////////////////////////////////////////以下事件用于话题/////////////////////////////////////////
	@Override
	public void getCommentTopicId(int position) { // 获取评论对象topicId
		// Commenting needs login; the topic id and the "topic" sort go to CommentActivity.
		if (MainApplication.getInstance().getMember() == null) {
			new startIntent(this, LoginActivity.class);
		}else{
			int topicId = entry[position].getId();
			Bundle bundle=new Bundle();
 			bundle.putInt("topicId",topicId);
 			bundle.putString("sort",TOPIC);
 			new startIntent(this, CommentActivity.class,bundle);
		}
	}

	@Override
	public void getTopicPhraseId(int position) { // 赞
		
		if (MainApplication.getInstance().getMember() == null) {
			new startIntent(this, LoginActivity.class);
		}else{
			// The praise post carries the position, so getDataSort can bump that same entry on
			// success.
			int topicId = entry[position].getId();
			EntryPhrase ep=new EntryPhrase();
			Member member=MainApplication.getInstance().getMember();
			ep.setMember(member);
			ep.setProjectId(topicId);
			ep.setEntry("d");
			new PhraseEntryPost(this,ep,position).setListener(this);
		}
		
		
	}

	@Override
	public void getTopicClub(int position) { // 话题对应的班级
		// The club id is boxed into the bundle as a Serializable Integer.
		int clubId = entry[position].getClub().getId();
		Bundle bundle = new Bundle();
		bundle.putSerializable("clubId", clubId);
		new startIntent(this, ClubMainDetailActivity.class, bundle);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void getTopicAvater(int position) { // 用户头像跳转到个人详情
		if (MainApplication.getInstance().getMember() == null) {
			new startIntent(this, LoginActivity.class);
		} else {
			// Opens another instance of this screen for the topic's author.
			Member member = entry[position].getOwner();
			Bundle bundle = new Bundle();
			bundle.putSerializable("member", member);
			new startIntent(MemberDetailActivity.this, MemberDetailActivity.class, bundle);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@Override
	public void getTopicVote(int position, List<VoteItem> voteList) { // 获取投票
		if (MainApplication.getInstance().getMember() == null) {
			new startIntent(this, LoginActivity.class);
		} else {
			// An empty or null vote list sends nothing.
			if (voteList == null || voteList.size() <= 0) {
				
			} else {
				// Picks the VoteItem whose item equals this topic's position.
				VoteItem vi = null;
				for (int i = 0; i < voteList.size(); i++) {
					if (voteList.get(i).getItem() == position) {
						vi = voteList.get(i);
						break;
					}
				}
				StringBuffer sb = new StringBuffer();
				List<Integer> idList = new ArrayList<Integer>();
				// Single-choice values are appended with no separator, and each value is parsed as
				// an option id for idList.
				if (vi.isSingle()) {
					if (vi.getSingleMap().size() > 0) {
						for (int pos : vi.getSingleMap().keySet()) {
							sb.append(vi.getSingleMap().get(pos));
							idList.add(Integer.parseInt(vi.getSingleMap().get(pos)));
						}
					} else {
						// The vote is not sent when no option is chosen.
						Toast.makeText(this, "请选择投票项", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					if (vi.getMultiMap().size() > 0) {
						// Multi-choice values are joined with commas, leaving no comma after the
						// last: values "4" and "7" give "4,7" and idList [4,7].
						int count = 0;
						for (int pos : vi.getMultiMap().keySet()) {
							count++;
							if (count == vi.getMultiMap().size()) {
								sb.append(vi.getMultiMap().get(pos));
							} else {
								sb.append(vi.getMultiMap().get(pos) + ",");
							}
							idList.add(Integer.parseInt(vi.getMultiMap().get(pos)));
						}
					} else {
						Toast.makeText(this, "请选择投票项", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				Member member=MainApplication.getInstance().getMember();
				// Stored before sending, under the position the result will carry, so getDataSort
				// can find the chosen options.
				voteIds.put(position, idList);
				new MakeVotePost(this, sb.toString(),member, position).setListener(this);
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shifted by one to skip the header row added with setHeader, so list position 1 maps to
		// entry[0].
		Entry entry1 = entry[position-1];
		Bundle bundle = new Bundle();
		bundle.putSerializable("entry", entry1);
		new startIntent(this, TopicDetailActivity.class, bundle);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	@Override
	public void getTopicIvContent(int position) { // 获得话题图片
		Detail[] detail = entry[position].getDetails();
		if (detail == null || detail.length == 0) {
			return;
		} else {
			// One slot per detail; slots for non-picture details stay null.
			String[] url = new String[detail.length];
			boolean isVideo = false;
			for (int i = 0; i < detail.length; i++) {
				if (detail[i].getName().equals("pic")) {
					url[i] = detail[i].getValue();
				}else if(detail[i].getName().equals("video")){
					// The first video detail ends the scan and rules out the gallery, even when
					// its URL does not match a playable form.
					isVideo=true;
					String urlVideo = detail[i].getValue();
					// Only .mp4, .m3u8 and rtsp: addresses open the player, titled by the topic
					// title or else its content.
					if (urlVideo != null && (urlVideo.endsWith(".mp4") || urlVideo.endsWith(".m3u8") || urlVideo.startsWith("rtsp:"))) {
						Bundle bundle = new Bundle();
						String title;
						if (entry[position].getTitle() != null) {
							title = entry[position].getTitle();
						} else {
							title = entry[position].getContent();
						}
						bundle.putString("title", title);
						bundle.putString("url", urlVideo);
						new startIntent(this, VideoPlayerActivity.class,bundle, this,0);
					}
					break;
				}
			}
			// With no video, all picture URLs open in the gallery, for example two "pic" details
			// giving a two-entry array.
			if(!isVideo){
				Bundle bundle = new Bundle();
				bundle.putStringArray("gallery", url);
				new startIntent(this, AlbumForGalleryActivity.class, bundle,this, StartMode.LEFT_RIGHT);
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears both this screen's loader and the adapter's two loaders so cached images are
		// released with the activity.
		if(imageLoader!=null){
			imageLoader.clearMemory();
			imageLoader=null;
		}
		if(ctat!=null){
			ctat.imageLoder.clearMemory();
			ctat.imageLoderHead.clearMemory();
			ctat.imageLoder=null;
			ctat.imageLoderHead=null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with the slide-right animation and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.back_right_in, R.anim.back_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void getDataSort(Object obj, String message, String sort) {
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics calls run only outside production mode.
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
		// Own profile reloads from the application member first, for example after returning from
		// the edit screen.
		if(isOurself){
			member = MainApplication.getInstance().getMember();
			initValue(member);
		}
		// The detail is fetched on every resume, and its Member result refreshes the header
		// through getData.
		if (mdg == null) {
			mdg = new MemberDetailGet(this, member.getMemberId());
			mdg.setListener(this);
		}else{
			mdg.update();
		}
	}

}
