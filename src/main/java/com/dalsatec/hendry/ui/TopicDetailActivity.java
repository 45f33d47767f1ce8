/*
 * Shows one topic (an Entry) with its author, club, tags, pictures or video or a vote, the avatars
 * of members who liked it, and a paged comment list. It also lets the signed-in member collect,
 * share, vote, like and comment. Data comes either from a serialized entry in the launch extras or
 * from background tasks started in init. Each task calls back into getData with a result object
 * and an optional message, and getData dispatches on the result's runtime type. The shared tag
 * field records which user action a generic success Status belongs to, and member-only actions
 * send the user to LoginActivity when no member is signed in.
 */
package com.dalsatec.hendry.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.TopicCommentAdapter;
import com.dalsatec.hendry.adapter.TopicCommentAdapter.OnTopcLevelComment;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.EntryCommentGet;
import com.dalsatec.hendry.asynctask.IsTopicCollectGet;
import com.dalsatec.hendry.asynctask.MakeVotePost;
import com.dalsatec.hendry.asynctask.PhraseEntryPost;
import com.dalsatec.hendry.asynctask.ReadTopicGet;
import com.dalsatec.hendry.asynctask.TopicCollectDelPost;
import com.dalsatec.hendry.asynctask.TopicCollectPost;
import com.dalsatec.hendry.asynctask.TopicDetaiGet;
import com.dalsatec.hendry.asynctask.TopicPhraseGet;
import com.dalsatec.hendry.entity.Detail;
import com.dalsatec.hendry.entity.DisTag;
import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.entity.EntryCommentList;
import com.dalsatec.hendry.entity.EntryPhrase;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.entity.Tag;
import com.dalsatec.hendry.entity.Vote;
import com.dalsatec.hendry.utils.ConvertTime;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ScrollListview;
import com.dalsatec.hendry.utils.StartMode;
import com.dalsatec.hendry.utils.TxtLinkUtil;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.weiboutils.ShareUtil;
import com.dalsatec.hendry.widget.ListViewEx;
import com.dalsatec.hendry.widget.ModelActivity;
import com.dalsatec.hendry.widget.MyVoteLinearLayout;
import com.dalsatec.hendry.widget.MyVoteLinearLayout.onVoteLitener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Activity that is its own listener for view clicks, task results, vote option toggles, comment
 * rows and comment-adapter callbacks, so interaction funnels into onClick, getData, onVote,
 * onItemClick, levelComment and levelToMember.
 */
@SuppressLint("UseSparseArrays")
public class TopicDetailActivity extends ModelActivity implements OnTopcLevelComment,
		OnClickListener,OnAsyncTaskUpdateListener,onVoteLitener,OnItemClickListener { 

	private Button btnCollect;
	private Button btnShare;
	private Button btnComment;
	
	private TextView tvTopicTitle;
	private ListViewEx lvComment;// 回复listview
	private ImageView ivHead;// 用户头像
	private TextView adminName;// 用户名称
	private TextView tvDate;// 发表日期
	private TextView tvFromClub;// 来自俱乐部
	private TextView tvMulti;//多图的标签显示
	private TopicCommentAdapter tca;// 回复适配器
	private EntryCommentGet ecg;
	private TopicDetaiGet tdg;
	private ScrollListview sl; // 自定义scrollListview
	private TextView tvVote;//提交投票
	private ImageView ivImg;//话题图片和视频缩略图
	private ImageView ivVideoTag;
	private RelativeLayout rlVote;//投票flag
	private RelativeLayout rlImg;//话题图片和视频判断
	private ImageLoader imageLoder;// 图像缓存类
	private ImageLoader imageLoderHead;
	private LinearLayout llTags;//标签linnallayout
	private LinearLayout llPhrase;//点赞人物头像
	private LinearLayout llVote;//投票layout
	private TextView tvVoteDate;//投票截止日期
	private ScrollView scrollView;
	private ImageView pbMore;//加载更多图片
	private LinearLayout llMore;
	private LinearLayout llMoreClick;
	private ShareUtil shareUtil;//分享类
	private ImageView ivIntere;//点赞图片
	
	/**
	 * Topic being shown; null until it comes from the extras or from the detail fetch, and several
	 * handlers return early or do nothing while it is null.
	 */
	private Entry entry;
	/**
	 * Latest comment array delivered to getData; levelComment and onItemClick index into it by
	 * list position, so it must match what the adapter currently shows.
	 */
	private EntryCommentList[] commentList;
	private Member[] memPhrase;//点赞人信息
	/**
	 * Id used by every fetch and post on this screen; taken from the entry or from the "topicId"
	 * extra, and left at 0 when the intent has no extras.
	 */
	private int topicId;
	/**
	 * Image URLs gathered from the entry's "pic" details; the first is used as the preview and the
	 * whole array is handed to the gallery screen.
	 */
	private String[] url = null;// 图集的图片url
	private String videoUrl;//视频Url
	/**
	 * Decides whether tapping the media area opens the gallery or the video player.
	 */
	private boolean isVideo = false;
	/**
	 * Chooses which map collects vote choices, singleMap or multiMap; set from the first option's
	 * box value.
	 */
	private boolean isSingle = true;
	/**
	 * Vote option views keyed by their index in the vote array, used to uncheck the others in
	 * single-choice mode.
	 */
	private HashMap<Integer, MyVoteLinearLayout> voteMap = new HashMap<Integer, MyVoteLinearLayout>();//投票选项布局
	/**
	 * Holds at most one entry, option index to option id, because onVote clears it before every
	 * put.
	 */
	private HashMap<Integer, String> singleMap = new HashMap<Integer, String>();//单选时选择的投票项
	/**
	 * Option index to option id for each checked option in multi-choice mode; a second tap on an
	 * option removes its key.
	 */
	private HashMap<Integer, String> multiMap = new HashMap<Integer, String>();//多选时选择的投票项
	/**
	 * Stays true until the first onPause, so onResume reloads comments only when returning to the
	 * screen, not on first start.
	 */
	private boolean isFirst = true;
	/**
	 * Last action sent (COLLECT, DELETECOLLECT or OTHER), read by getData to tell what a "success"
	 * Status refers to; it is set before the matching task starts.
	 */
	private String tag;
	private final String COLLECT = "collect";//处理收藏
	private final String DELETECOLLECT = "deelteCollect";//处理取消收藏
	private final String OTHER = "other";//处理投票,点赞
	/**
	 * Current collected state; it picks the collect button's branch (confirm-and-remove or post)
	 * and its icon.
	 */
	private boolean isCollect=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Error reporting is hooked up only when PRODUCTION_MODEL is false.
		if(!AndroidServerFactory.PRODUCTION_MODEL)
		{
			MobclickAgent.onError(this);
		}
		
		setContentView(R.layout.topic_detail_layout);
		
		setTitle(getResources().getString(R.string.topic_detail));
		
		ShareSDK.initSDK(this); // 初始化sharesdk
		
		// init must run before register, because register attaches listeners to btnShare and
		// btnCollect, which init creates, and before the read report below, because init sets
		// topicId.
		init();
		
		register();
		
		// The topic is reported as read only for a signed-in member.
		if(MainApplication.getInstance().getMember()!=null){
			new ReadTopicGet(this, topicId, MainApplication.getInstance().getMember().getMemberId());
		}
	}

	private void register() {
		// 分享
		btnShare.setOnClickListener(new  android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sharing needs the entry, which may still be loading.
				if(entry == null){
					return;
				}
				shareUtil.setTitle(entry.getTitle());
				//获取标题或Content的前20字
				String str="";
				if(entry.getTitle() != null && !entry.getTitle().equals("")){
					if(entry.getTitle().length()>20){
						str = "「"+entry.getTitle().substring(0, 20)+"…」  ";
					}else{
						str = "「"+entry.getTitle()+"」  ";
					}
					
				}else if(entry.getContent()!= null && !entry.getContent().equals("")){
					if(entry.getContent().length()>20){
						str = "「"+entry.getContent().substring(0, 20)+"…」  ";
					}else{
						str = "「"+entry.getContent()+"」  ";
					}
				}
				shareUtil.setText(str+getResources().getString(R.string.share_content));
				shareUtil.setTopic(entry);
				shareUtil.Show();
			}
		});
		
		//收藏
		btnCollect.setOnClickListener(
					new  android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When already collected, removal happens only after the user confirms the
					// dialog; otherwise the collect post is sent at once. Either way a missing
					// member leads to login first.
					if(isCollect){
						if(MainApplication.getInstance().getMember() == null) 
							new startIntent(TopicDetailActivity.this, LoginActivity.class,  TopicDetailActivity.this, StartMode.ON_NEXT_ON);
						else{
							AlertDialog.Builder bd = new Builder(TopicDetailActivity.this);
							bd.setTitle("取消收藏");
							bd.setMessage("您确定要取消改收藏");
							bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Set before the post starts so the success Status returned to
									// getData is read as an uncollect.
									tag = DELETECOLLECT;
									Long memberId = MainApplication.getInstance().getMember().getMemberId();
									new TopicCollectDelPost(TopicDetailActivity.this,topicId,memberId).setListener(TopicDetailActivity.this);
								}
							});
							bd.setNegativeButton("取消",null);
							bd.show();
						}
					}else{
						if(MainApplication.getInstance().getMember() == null) 
							new startIntent(TopicDetailActivity.this, LoginActivity.class,  TopicDetailActivity.this, StartMode.ON_NEXT_ON);
						else{
							
							// Set before the post starts so the success Status returned to getData
							// marks the topic as collected.
							tag = COLLECT;
							Long memberId = MainApplication.getInstance().getMember().getMemberId();
							new TopicCollectPost(TopicDetailActivity.this,topicId,memberId).setListener(TopicDetailActivity.this);
						}
						
					}
				}
			});
	}

	private void init() {
		// Two loaders: topic media fall back to the placeholder picture, avatars to the default
		// user image.
		imageLoder = new ImageLoader(this);
		imageLoder.setDefaultBackgroup(R.drawable.event_model_pic);
		imageLoder.setFailBackgroup(R.drawable.event_model_pic);
		imageLoder.setDisplay(0);
		imageLoderHead = new ImageLoader(this);
		imageLoderHead.setDefaultBackgroup(R.drawable.default_user);
		imageLoderHead.setFailBackgroup(R.drawable.default_user);
		
		tvMulti = (TextView) findViewById(R.id.tv_detail_muiti);
		ivHead = (ImageView) findViewById(R.id.iv_club_topiv_detail_head);
		ivHead.setOnClickListener(this);
		adminName = (TextView) findViewById(R.id.tv_club_topiv_detail_name);
		tvDate = (TextView) findViewById(R.id.tv_club_topiv_detail_one);
		tvFromClub = (TextView) findViewById(R.id.tv_club_topiv_detail_two);
		tvFromClub.setOnClickListener(this);
		tvTopicTitle = (TextView) findViewById(R.id.tv_club_topiv_detail_title);
		llTags = (LinearLayout) findViewById(R.id.ll_club_topic_detail_tags);
		llPhrase = (LinearLayout) findViewById(R.id.ll_topic_detail_phrase);
		btnCollect = getCollectButton();
		sl = new ScrollListview(this);
		llVote = (LinearLayout) findViewById(R.id.ll_club_topic_item_vote);
		tvVote = (TextView) findViewById(R.id.tv_vote_public);
		tvVote.setOnClickListener(this);
		rlVote = (RelativeLayout) findViewById(R.id.rl_vote);
		tvVoteDate = (TextView) findViewById(R.id.tv_vote_endDate);
		btnShare = getButton(R.drawable.club_topic_publish_sure);
		btnShare.setBackgroundDrawable(getResources().getDrawable(R.drawable.topic_detail_share));
		ivImg = (ImageView) findViewById(R.id.iv_club_topiv_detail_img);
		rlImg = (RelativeLayout) findViewById(R.id.rl_topic_detail_img);
		rlImg.setOnClickListener(this);
		ivVideoTag = (ImageView) findViewById(R.id.iv_video_tag);
		btnComment = (Button) findViewById(R.id.rl_event_detail_buttom_write);
		btnComment.setOnClickListener(this);
		lvComment = (ListViewEx) findViewById(R.id.lv_topic_detail_comment);
		pbMore = (ImageView) findViewById(R.id.pb_more);
		// The loading indicator's background is an AnimationDrawable; starting it here keeps it
		// running whenever llMore is shown.
		AnimationDrawable anim = (AnimationDrawable) pbMore.getBackground();
		anim.start();
		llMore = (LinearLayout) findViewById(R.id.ll_more);
		llMoreClick = (LinearLayout) findViewById(R.id.ll_more_click);
		llMoreClick.setOnClickListener(this);
		ivIntere = (ImageView) findViewById(R.id.iv_topic_detail_gxq);
		ivIntere.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.scTopic);
		
		// With a serialized entry the page renders at once; otherwise only the id is known and the
		// detail fetch fills the page later through getData.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getSerializable("entry") != null) {
				entry = (Entry) getIntent().getExtras().getSerializable("entry");
				topicId = entry.getId();
				initDetail(entry);
			} else {
				topicId = getIntent().getExtras().getInt("topicId");
				//获取话题详情
				tdg = new TopicDetaiGet(this,topicId);
				tdg.setListener(this);
			}
		}
		//1.先查找评论添加到界面 2.点击更多时候去加载更多,但保存上一个list
		ecg = new EntryCommentGet(this, topicId, "d");
		ecg.setListener(this);
		//获取点赞头像
		new TopicPhraseGet(this, "d",topicId).setListener(this);
		shareUtil = new ShareUtil(this, findViewById(R.id.rlTopicDetailMain), this);
		
		// Queries the collected state only for a signed-in member; the answer arrives in getData
		// as a Status.
		judgeIsCollect();
	}

	private void judgeIsCollect() {
		if(MainApplication.getInstance().getMember()!=null){
			new IsTopicCollectGet(TopicDetailActivity.this, topicId, MainApplication.getInstance().getMember().getMemberId()).setListener(this);
		}
	}

	public void initDetail(Entry entry) {
		// A non-empty vote array switches the page to vote mode and hides the media area;
		// otherwise the media area is filled from the details. The header and tags are drawn in
		// both cases.
		if ((entry.getVotes() != null) && (entry.getVotes().length > 0)) {
			// 如果是投票，显示投票布局，隐藏图片
			Vote[] vote = entry.getVotes();
			llVote.setVisibility(View.VISIBLE);
			rlVote.setVisibility(View.VISIBLE);
			rlImg.setVisibility(View.GONE);
			
			if(vote.length>0){
				if(vote[0].getEndDate() != null){
					// The end date is cut at its first space and only the part before it is shown,
					// e.g. a value "A B" shows "A".
					String[] s = vote[0].getEndDate().split(" ");
					if(s.length>0){
						tvVoteDate.setText("截止日期:"+s[0]);
					}
				}else{
					tvVoteDate.setText("");
				}
			}else{
				tvVoteDate.setText("");
			}
			
			initLayout();
			initVoteLayout(vote);
			
			//初始化标签
			intTags();
			
		} else {
			// 如果不是投票，隐藏投票布局，显示图片
			llVote.setVisibility(View.GONE);
			rlVote.setVisibility(View.GONE);
			rlImg.setVisibility(View.VISIBLE);
			
			initLayout();
			// 初始化标签
			intTags();
			// 初始化图片和视频
			initContent();

		}
	}

	private void initLayout() {
		// Requires a non-null entry and owner.
		String avater = entry.getOwner().getAvatar();
		String name = entry.getOwner().getNickName();
		adminName.setText(name);
		if (avater != null && !avater.equals("")) {
			imageLoderHead.setBackgroup(avater, ivHead);
		} else {
			ivHead.setBackgroundResource(R.drawable.default_user);
		}
		String date = entry.getCrtDate();
		ConvertTime ct = new ConvertTime(date);
		// The shared-in suffix is added only when the topic belongs to a club; the club name line
		// stays empty otherwise.
		tvDate.setText(ct.conTime() +(entry.getClub() == null ? "" : "分享于"));
		String clubName = entry.getClub() == null ? "" :entry.getClub().getName();
		tvFromClub.setText( clubName );
		// Non-empty content wins over the title and is rendered through TxtLinkUtil with the whole
		// entry; the title is shown as plain text only when the content is empty.
		if(entry.getContent() != null && !entry.getContent().equals("")){
			tvTopicTitle.setText("");
			new TxtLinkUtil(this).setTxtLink(tvTopicTitle, entry);
		}else if(entry.getTitle() != null && !entry.getTitle().equals("")){
			tvTopicTitle.setText(entry.getTitle());
		}
	}
	// 初始化话题标签
	public void intTags() {
		// Cleared first because intTags runs again each time the detail is refreshed after a vote
		// or like.
		llTags.removeAllViews();
		DisTag[] dis = entry.getDisTags();
		if (dis != null && dis.length > 0) {
			// nextInt(3) gives 0, 1 or 2, so one palette is picked per call and shared by every
			// tag in this render.
			int redom = new Random().nextInt(3);
			for (int i = 0; i < dis.length; i++) {
				Tag tag = dis[i].getTag();
				if (tag != null) {
					String tagName = tag.getName();
					// Tags with a null or empty name are skipped.
					if (tagName != null && !tagName.equals("")) {
						TextView tv = new TextView(this);
						LayoutParams params = new LayoutParams(
								LayoutParams.WRAP_CONTENT, 30);
						params.setMargins(0, 0, 5, 0);
						tv.setGravity(Gravity.CENTER);
						tv.setTextSize(10f);
						tv.setPadding(5, 1, 5, 1);
						tv.setLayoutParams(params);
						tv.setText(tagName);
						initTvColor(redom, tv);
						llTags.addView(tv);
					}
				}
			}
		}
	}

	private void initTvColor(int redom, TextView tv) {
		// Maps the palette index to a background and text color pair.
		switch (redom) {
		case 0:
			tv.setBackgroundColor(getResources().getColor(R.color.tag_two));
			tv.setTextColor(getResources().getColor(R.color.tag_txt_two));
			break;
		case 1:
			tv.setBackgroundColor(getResources().getColor(R.color.tag_three));
			tv.setTextColor(getResources().getColor(R.color.tag_txt_three));
			break;
		case 2:
			tv.setBackgroundColor(getResources().getColor(R.color.tag_four));
			tv.setTextColor(getResources().getColor(R.color.tag_txt_four));
			break;
		default:
			tv.setBackgroundColor(getResources().getColor(R.color.tag_one));
			tv.setTextColor(getResources().getColor(R.color.tag_txt_one));
			break;
		}
	}
	
	public void initPhrase(Member[] mem){
		// Rebuilds the likers row from scratch, one 50 by 50 avatar per member; mem must not be
		// null.
		llPhrase.removeAllViews();
		
		for(int i=0;i<mem.length;i++){
			String avater = mem[i].getAvatar();
			// Final copy so each click listener opens the member from its own iteration.
			final Member member = mem[i];
			ImageView iv = new ImageView(this);
			LayoutParams params = new LayoutParams(50, 50);
			params.setMargins(8, 0, 8, 0);
			iv.setLayoutParams(params);
			if (avater != null && !avater.equals("")) {
				if(imageLoderHead !=null){
					imageLoderHead.setBackgroup(avater, iv); 
				}
			} else {
				iv.setBackgroundResource(R.drawable.default_user);
			}
			iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(MainApplication.getInstance().getMember() == null){
						new startIntent(TopicDetailActivity.this,LoginActivity.class);
					}else{
						Bundle bundle = new Bundle();
						bundle.putSerializable("member", member);
						new startIntent(TopicDetailActivity.this,MemberDetailActivity.class,bundle);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
			});
			llPhrase.addView(iv);
		}
	}

	// 话题图片视频判断
	public void initContent() {
		Detail[] detail = entry.getDetails();
		if (detail != null && detail.length > 0) {
			List<String> urlList = new ArrayList<String>();
			rlImg.setVisibility(View.VISIBLE);
			// Walks details in order: "pic" values go into urlList, "video" stores the playback
			// URL, and "thumbnail" loads the preview and shows the play marker. The last pic or
			// video detail seen sets isVideo.
			for (int i = 0; i < detail.length; i++) {
				// Each detail's name must be non-null here.
				if (detail[i].getName().equals("pic")) {
					ivVideoTag.setVisibility(View.GONE);
					urlList.add(detail[i].getValue());//将所有url都添加到urlList位置0默认为缩率图url
					isVideo = false;
				} else if (detail[i].getName().equals("video")) {
					videoUrl = detail[i].getValue();
					isVideo = true;
				} else if (detail[i].getName().equals("thumbnail")) {
					ivVideoTag.setVisibility(View.VISIBLE);
					if (detail[i].getValue() != null
							&& !detail[i].getValue().equals("")) {
						imageLoder.setBackgroup(detail[i].getValue(), ivImg);
					} else {
						ivImg.setBackgroundResource(R.drawable.event_model_pic);
					}
				}
			}
			// url keeps its earlier value when no pic detail is present.
			if(urlList.size()>0){
				url = new String[urlList.size()];
				urlList.toArray(url);
			}
			
			// A non-empty first picture replaces any thumbnail loaded above.
			if (url != null && url.length > 0) {
				if (url[0] != null && !url[0].equals("")) {
					imageLoder.setBackgroup(url[0], ivImg);
				} else {
					ivImg.setBackgroundResource(R.drawable.event_model_pic);
				}

			}
			// Two or more pictures show the multi-image label, e.g. three pictures show it and one
			// hides it.
			if(urlList.size()>1){
				tvMulti.setVisibility(View.VISIBLE);
			}else{
				tvMulti.setVisibility(View.GONE);
			}
		} else {
			rlImg.setVisibility(View.GONE);
		}
	}

	//处理所有update
	@Override
	public void getData(Object obj,String msg) {
		//处理异常
		if(msg != null){
			// Every task started here reports through this method; a non-null message is shown as
			// a long toast and the object is still processed.
			Toast.makeText(TopicDetailActivity.this, msg, Toast.LENGTH_LONG).show();
		}
		// A null result hides both the loading row and the more row, so no further page can be
		// requested from this state.
		if(obj == null){
			llMore.setVisibility(View.GONE);
			llMoreClick.setVisibility(View.GONE);
		}else{
			//处理评论
			if(obj instanceof EntryCommentList[]){
				llMore.setVisibility(View.GONE);
				commentList = (EntryCommentList[]) obj;
				// 初始化commentList
				if (tca == null) {
					tca = new TopicCommentAdapter(this, commentList, this);
					lvComment.setAdapter(tca);
					lvComment.setOnItemClickListener(this);
					scrollView.postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollView.scrollTo(0, 0);
						}
					}, 100);
				} else {
					tca.update(commentList);
				}
				// The list height is recomputed after each change of the comment array.
				sl.setListViewHeight(lvComment);
				// Fewer than 15 comments means no further page is offered; e.g. 15 shows the more
				// row and 14 hides it.
				if(commentList.length<15){
					llMoreClick.setVisibility(View.GONE);
				}else{
					llMoreClick.setVisibility(View.VISIBLE);
				}
			}
			//处理返回状态
			if (obj instanceof Status) {
				Status stauts = (Status) obj;
				if (stauts.getStatus() != null) {
					// A "success" Status means the action in tag succeeded: collect and uncollect
					// only flip state and icon, while a vote or like reloads the detail and the
					// likers so counts and avatars update.
					if (stauts.getStatus().equals("success")) {
						if(tag.equals(COLLECT)){
							isCollect = true;
							setButtonGround(R.drawable.collect);
						}else if(tag.equals(DELETECOLLECT)){
							isCollect = false;
							setButtonGround(R.drawable.nocollect);
						}else{
						// 投票或点赞成功后刷新话题详情和点赞头像
							if(tdg == null){
								tdg = new TopicDetaiGet(this,topicId);
								tdg.setListener(this);
							}else{
								tdg.update();
							}
						new TopicPhraseGet(this, "d",topicId).setListener(this);
						}
					}else if(stauts.getStatus().equals("true")){
						isCollect = true;
						setButtonGround(R.drawable.collect);
					}else if(stauts.getStatus().equals("false")){
						isCollect = false;
						setButtonGround(R.drawable.nocollect);
					}
				}
			}
			//处理点赞
			if(obj instanceof Member[]){
				memPhrase  = (Member[]) obj;
				initPhrase(memPhrase);
			}
			//处理话题详情
			if(obj instanceof Entry){
				entry = (Entry) obj;
				initDetail(entry);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// One switch serves every view that init registered with this activity.
		switch (v.getId()) {
		case R.id.ll_more_click:
			if(ecg != null){
			// 加载更多评论
			ecg.update(topicId, "d", commentList);
			llMore.setVisibility(View.VISIBLE);
			llMoreClick.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_topic_detail_img:
			// A picture topic opens the gallery with all URLs. A video topic opens the player only
			// for URLs ending in .mp4 or .m3u8 or starting with rtsp:, and does nothing otherwise.
			if (!isVideo) {
				if (url != null && url.length > 0) {
					Bundle bundlePic = new Bundle();
					bundlePic.putStringArray("gallery", url);
					new startIntent(this, AlbumForGalleryActivity.class, bundlePic);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
				}
			} else {
				if (videoUrl != null
						&& (videoUrl.endsWith(".mp4")
								|| videoUrl.endsWith(".m3u8") || videoUrl
								.startsWith("rtsp:"))) {
					Bundle bundleVideo = new Bundle();
					String title;
					// The title falls back to the content only when it is null; an empty title is
					// still used.
					if(entry.getTitle() != null){
						title = entry.getTitle();
					}else{
						title = entry.getContent();
					}
					bundleVideo.putString("title", title);
					bundleVideo.putString("url", videoUrl);
					new startIntent(this, VideoPlayerActivity.class,
							bundleVideo, this, 0);
				}
			}
			break;
		case R.id.tv_vote_public://投票
			if(MainApplication.getInstance().getMember() == null){
				new startIntent(TopicDetailActivity.this, LoginActivity.class);
			}else{
				// Builds the vote payload: in single mode the one chosen option id, in multi mode
				// the ids joined by commas in the map's key order, e.g. ids 7 and 9 give "7,9".
				// With nothing chosen, a toast asks for a choice and break leaves the switch
				// without posting.
				StringBuffer sb = new StringBuffer();
				if (isSingle) {
					if (singleMap.size() > 0) {
						Set<Integer> key = singleMap.keySet();
						for (int pos : key) {
							sb.append(singleMap.get(pos));
						}
					} else {
						Toast.makeText(this, "请选择投票项", Toast.LENGTH_SHORT)
								.show();
						break;
					}
				} else {
					if (multiMap.size() > 0) {
						int count = 0;
						Set<Integer> key = multiMap.keySet();
						for (int pos : key) {
							++count;
							if (count == multiMap.size()) {
								sb.append(multiMap.get(pos));
							} else {
								sb.append(multiMap.get(pos) + ",");
							}
						}
					} else {
						Toast.makeText(this, "请选择投票项", Toast.LENGTH_SHORT)
								.show();
						break;
					}
				}
				// OTHER makes the success Status reload the detail and the likers.
				tag = OTHER;
				Member member = MainApplication.getInstance().getMember();
				new MakeVotePost(this, sb.toString(), member).setUpdateListener(this);
			}
			break;
		case R.id.rl_event_detail_buttom_write:
			if(MainApplication.getInstance().getMember() == null){
				new startIntent(this, LoginActivity.class);
			}else{
				if(entry!=null){
					Bundle bundleComment = new Bundle();
					bundleComment.putInt("topicId", topicId);
					bundleComment.putString("sort", "topic");
					new startIntent(this, CommentActivity.class, bundleComment);
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				}
			}
			break;
		case R.id.iv_club_topiv_detail_head:
			if(MainApplication.getInstance().getMember() == null){
				new startIntent(this, LoginActivity.class);
			}else{
				if(entry != null){
					Bundle bundle = new Bundle();
					bundle.putSerializable("member", entry.getOwner());
					new startIntent(this, MemberDetailActivity.class, bundle);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
			break;
		//跳转到俱乐部主页
		case R.id.tv_club_topiv_detail_two:
			if(entry != null && entry.getClub() != null){
				Bundle bundle = new Bundle();
				bundle.putInt("clubId", entry.getClub().getId());
				new startIntent(this, ClubMainDetailActivity.class, bundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			
			break;
		case R.id.iv_topic_detail_gxq:
			if(MainApplication.getInstance().getMember() == null){
				new startIntent(this, LoginActivity.class);
			}else{
				if(entry != null){
					// OTHER makes a successful like reload the detail and the likers.
					tag = OTHER;
					EntryPhrase ep = new EntryPhrase();
					Member member = MainApplication.getInstance().getMember();
					ep.setMember(member);
					ep.setProjectId(topicId);
					ep.setEntry("d");
					new PhraseEntryPost(this, ep).setUpdateListener(this);
				}
			}
			break;
		}
	}

	// 关闭软键盘
	public void closeSoftInput() {
		// The keyboard is hidden only when the input method is active and a focused view with a
		// window token exists.
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen)// 如果开启
		{
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				((InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void levelComment(int pos) {
		if(MainApplication.getInstance().getMember() == null){
			new startIntent(this, LoginActivity.class);
		}else{
			Bundle bundle = new Bundle();
			// pos must be a valid index into commentList; the chosen comment's id is passed as
			// levelId so CommentActivity replies to that comment.
			int id = commentList[pos].getId();
			bundle.putInt("topicId", topicId);
			bundle.putInt("levelId", id);
			bundle.putString("sort", "topic");
			new startIntent(this, CommentActivity.class, bundle);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}

	//处理投票选项
	@Override
	public void onVote(boolean boo,int pos,String title,MyVoteLinearLayout mv,int item) {
		
		// boo is the option's state before the tap: true unchecks it, false checks it. In single
		// mode the map then holds only the newly checked option, and every other view in voteMap
		// is unchecked and deselected. In multi mode options are added or removed independently.
		if (isSingle) {
			if (boo) {
				mv.setCheck(false);
				singleMap.clear();
			} else {
				mv.setCheck(true);
				singleMap.clear();
				singleMap.put(pos, String.valueOf(mv.getVote().getId()));
			}
			
			for (Integer i : voteMap.keySet()) {
				if (i != pos) {
					voteMap.get(i).setCheck(false);
					voteMap.get(i).setIsSel(false);
				}
			}

		} else {
			if (boo) {
				mv.setCheck(false);
				multiMap.remove(pos);
			} else {
				mv.setCheck(true);
				multiMap.put(pos, String.valueOf(mv.getVote().getId()));
			}
		}
	}
	
	private void initVoteLayout(Vote[] vote) {
		llVote.removeAllViews();
		// "s" marks single choice and any other box value means multi choice; vote must be
		// non-empty.
		if (vote[0].getBox().equals("s")) {
			isSingle = true;
		} else {
			isSingle = false;
		}
		// Null counts are treated as zero in the total.
		int totalCount = 0;
		//所有总票数
		for (Vote vot : vote) {
			if(vot.getCount()!=null){
				totalCount += vot.getCount();
			}
		}
		int[] percent = new int[vote.length];
		initPerCent(vote,percent,totalCount);
	
		for (int i = 0; i < vote.length; i++) {
			// Each option view gets its index, title, percentage and raw count; setIconLength
			// receives count against total, e.g. 2 of 8 votes.
			MyVoteLinearLayout mv = new MyVoteLinearLayout(this,this,vote[i]);
			mv.setNumberCount(i);
			mv.setTitle(vote[i].getTitle());
			mv.setIconAble(true);
			mv.setItemPosition(0);
			mv.setPro(percent[i]);
			if(vote[i].getCount()!=null){
				mv.setIconLength(vote[i].getCount(), totalCount);
				mv.setCount(vote[i].getCount());
			}else{
				mv.setIconLength(0, totalCount);
				mv.setCount(0);
			}
			voteMap.put(i, mv);
			llVote.addView(mv);
		}

	}

	// 计算各选项百分比，最后一个有票的选项补足到100
	private void initPerCent(Vote[] vote, int[] percent,int total) {
		// Truncates each share to a whole percent and gives the rounding loss to the last option
		// with a nonzero count, so the shares sum to 100. E.g. counts 1, 1, 1 of 3 give 33 each
		// and totalPer 99, so the last becomes 100 - (99 - 33) = 34. With a zero total, 0.0 / 0.0
		// is NaN, which casts to 0, and nothing is adjusted.
		int totalPer = 0;
		int count = 0;
		boolean isAllZero = true;
		for (int i = 0; i < vote.length; i++) {
			if(vote[i] != null){
				if(vote[i].getCount()==null){
					percent[i] = 0;
					totalPer += 0;
				}else{
					percent[i] = (int) (((double)vote[i].getCount() / (double)total)*100);
					totalPer += percent[i];
					if(vote[i].getCount() != 0){
						count = i;
						isAllZero = false;
					}
				}
			}
		}
			
		if(!isAllZero){
			percent[count] = 100 - (totalPer - percent[count]);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with a right-sliding exit animation and consumes the key; other keys go to
		// the superclass.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.back_right_in, R.anim.back_right_out);
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// position indexes commentList directly; rows without a member do nothing.
		if(MainApplication.getInstance().getMember() == null){
			new startIntent(this, LoginActivity.class,this,StartMode.ON_NEXT_ON);
		}else{
			Member member = commentList[position].getMember(); 
			if(member != null){
				Bundle bundle = new Bundle();
				bundle.putSerializable("member", member);
				new startIntent(this, MemberDetailActivity.class, bundle , this,StartMode.LEFT_RIGHT);
			}
			
		}
		
	}

	//跳转到用户的详情
	@Override
	public void levelToMember(Member member) {
		// Opens the tapped commenter's detail with a left-right transition, or login when nobody
		// is signed in.
		if(MainApplication.getInstance().getMember() == null){
			new startIntent(this, LoginActivity.class,this,StartMode.ON_NEXT_ON);
		}else{
			Bundle bundle = new Bundle();
			bundle.putSerializable("member", member);
			new startIntent(this, MemberDetailActivity.class, bundle , this,StartMode.LEFT_RIGHT);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) // 加入umeng 数据统计 以及百度数据统计
		{
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
		// Marks that the screen has been left, so the next onResume reloads comments.
		isFirst = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) // 加入umeng 数据统计 以及百度数据统计
		{
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
		// Reloads the first page of comments from scratch, passing null instead of the current
		// list, and shows the loading row until getData arrives.
		if(!isFirst){
			ecg.update(topicId, "d",null);
			llMoreClick.setVisibility(View.GONE);
			llMore.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the memory caches of both loaders and of the adapter's loader and nulls the
		// references; tca is still null if no comment result arrived.
		ShareSDK.stopSDK(this); //销毁sharesdk
		
		if (imageLoder != null) {
			imageLoder.clearMemory();
			imageLoder = null;
		}
		if (imageLoderHead != null) {
			imageLoderHead.clearMemory();
			imageLoderHead = null;
		}
		if (tca != null) {
			tca.imageLoder.clearMemory();
			tca.imageLoder = null;
		}
	}
}
