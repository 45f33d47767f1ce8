/*
 * Shows one club event and lets the signed-in user open its images, creator profile, web page,
 * news and comments, or join it. The event arrives either as a serialized "event" extra, which is
 * rendered at once, or as an "eventId" int, which EventDetailGet fetches. Rendering runs isCanMod
 * then initData, then EventMemberGet loads the member list to tell whether the user has already
 * joined. Every task reports back through getData, which tells an Event, a Member[] and a join
 * Status apart by type. The fields event, eventId, isJoined and url are shared state that the
 * click handlers read.
 */
package com.dalsatec.hendry.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.EventDetailGet;
import com.dalsatec.hendry.asynctask.EventMemberGet;
import com.dalsatec.hendry.asynctask.JoinEventPost;
import com.dalsatec.hendry.entity.Detail;
import com.dalsatec.hendry.entity.Event;
import com.dalsatec.hendry.entity.JoinEvent;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>
 * 活动详情
 * </p>
 */
public class ClubEventDetailActivity extends ModelActivity implements View.OnClickListener, OnAsyncTaskUpdateListener{
	
	private RelativeLayout btnAllComment;
	private RelativeLayout btnEnter;
	private RelativeLayout btnBetail;
	private RelativeLayout btnNew;
	private Button btnModify;		
	
	/**
	 * Null until the intent extra or the fetched result supplies it; each click handler checks it
	 * before use.
	 */
	private Event event;
	private EventDetailGet edg;
	/**
	 * Stays 0 when the passed event has no id, and 0 turns off both the member query and joining.
	 */
	private int eventId;
	
	private TextView tvName;
	private TextView tvTitle;
	private TextView tvTime;
	private TextView tvPlace;
	private TextView tvGame;
	private TextView tvPhone;
	private RelativeLayout rlHost;
	private ImageView ivImg;
	private ImageLoader imageLoder;
	/**
	 * Becomes true on a member-list match or a successful join, and blocks a second join request.
	 */
	private boolean isJoined = false;
	/**
	 * Full-size image addresses for the gallery, in the same order as the event details; entries
	 * whose value is null or empty stay null.
	 */
	private String url[];
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	if(!AndroidServerFactory.PRODUCTION_MODEL){    		
    		MobclickAgent.onError(this);
    	}
    	this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
    			WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);    
		setContentView(R.layout.club_event_detail);
		setTitle(getResources().getString(R.string.eventDetail));
		
		// init must run before register because register attaches a listener to btnModify, which
		// init creates.
		init();
		register();
	}
	
	private void register() {
		
		btnModify.setOnClickListener(new View.OnClickListener() {   //修改     编辑活动
			
			@Override
			public void onClick(View v) {
				if(event != null){
					Bundle bundle = new Bundle();
					bundle.putSerializable("event", event);
					new startIntent(ClubEventDetailActivity.this, ModifyEventActivity.class, bundle);
				}
			}
		});
	}
	
	private void init() {
		
		// btnModify has to exist before doEventProgress runs at the end of init, since isCanMod
		// changes its visibility.
		btnModify = getButton(R.drawable.club_topic_publish_sure);
		btnModify.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.event_modify_btn));
		
		btnEnter = (RelativeLayout) findViewById(R.id.rl_join); //加入 已加入
		btnEnter.setOnClickListener(this);
		
		imageLoder = new ImageLoader(this);
		imageLoder.setDefaultBackgroup(R.drawable.event_detail_pic);
		imageLoder.setFailBackgroup(R.drawable.event_detail_pic);
		imageLoder.setDisplay(0);
		
		tvName = (TextView) findViewById(R.id.tv_admin_name);
		
		tvTitle = (TextView) findViewById(R.id.tv_club_event_detail_title);
		
		tvTime = (TextView) findViewById(R.id.tv_club_event_detail_time);
		
		tvPlace = (TextView) findViewById(R.id.tv_club_event_detail_places);
		
		tvGame = (TextView) findViewById(R.id.tv_club_event_detail_game);
		
		tvPhone = (TextView) findViewById(R.id.tv_club_event_detail_phone);
		
		ivImg = (ImageView) findViewById(R.id.iv_club_event_detail);
		ivImg.setOnClickListener(this);
		rlHost = (RelativeLayout) findViewById(R.id.rl_host);  //活动发布者
		rlHost.setOnClickListener(this);
		
		btnBetail = (RelativeLayout) findViewById(R.id.rl_detail); //活动详细信息
		btnBetail.setOnClickListener(this);
		
		btnNew = (RelativeLayout) findViewById(R.id.rl_new);
		btnNew.setOnClickListener(this);
		
		btnAllComment = (RelativeLayout) findViewById(R.id.rl_comment);
		btnAllComment.setOnClickListener(this);
		
		// With no extras at all, nothing is loaded and the screen keeps its layout defaults.
		if(getIntent().getExtras() != null){
			if(getIntent().getExtras().getSerializable("event") != null){
				event = (Event) getIntent().getExtras().getSerializable("event");
				// A null id leaves eventId at 0, so this event is shown without a member check and
				// cannot be joined.
				if(event.getId() != null){
					eventId = event.getId();
				}
				
				doEventProgress(event);
			}else{
				eventId = getIntent().getExtras().getInt("eventId");
				// The fetched Event comes back later through getData, which then calls
				// doEventIdProgress.
				if(edg == null){
					edg = new EventDetailGet(this, eventId);
					edg.setListener(this);
				}else{
					edg.update(eventId);
				}				
			}
		}
	}
	
	private void doEventProgress(Event e) {   //活动详情
		isCanMod(e);
		initData(e);
		// The member query only runs when a real id was taken from the event.
		if(eventId != 0){ //是否参加活动
			new EventMemberGet(this,e.getId()).setListener(this);
		}
		
	}

	/**
	 * Used for an event fetched by id; eventId already came from the intent, so only the event
	 * itself is checked before querying members.
	 */
	private void doEventIdProgress(Event e) {
		isCanMod(e);
		initData(e);
		
		if(e != null){
			new EventMemberGet(this,e.getId()).setListener(this);
		}
	}
	
	public void isCanMod(Event e){
		// With no signed-in member, only the modify button is hidden and the join button keeps its
		// layout background.
		if(MainApplication.getInstance().getMember()==null){
			btnModify.setVisibility(View.GONE);
		}else{
			Member our = MainApplication.getInstance().getMember();    //自身的信息
			Member member = e.getMember();                            //创建信息
			// The creator sees the modify button and the join button drawn as already entered;
			// anyone else gets the clickable join background.
			if(our.getMemberId().equals(member.getMemberId())){
				btnModify.setVisibility(View.VISIBLE);
				btnEnter.setBackgroundResource(R.drawable.event_detail_entered);
			}else{
				btnModify.setVisibility(View.GONE);	
				btnEnter.setBackgroundResource(R.drawable.event_detail_enter_click);
			}
		}
	}
	
	private void initData(Event event){
		String title = event.getTitle();          //活动主题
		if(title != null){
			tvTitle.setText(title);
		}
		
		// getTime reads the event field, not the parameter; on both call paths they are the same
		// object.
		String sTime = getTime();		
		tvTime.setText(sTime);	//活动时间
		
		if(event.getPlace() != null){
			tvPlace.setText(event.getPlace());               //活动地点
		}
		
		// Only the codes "g" and "i" map to labels; any other category leaves the text view
		// unchanged.
		if(event.getCategory().equals("g")){		  //活动类别
			tvGame.setText("比赛");
		}else if(event.getCategory().equals("i")){
			tvGame.setText("约球");
		}
		
		if(event.getTel() != null){
			// The phone value is parsed as HTML so that its links become URLSpans.
			Spanned sHtml = Html.fromHtml(event.getTel());
			tvPhone.setText(sHtml);
			CharSequence text = tvPhone.getText();
			if (text instanceof Spannable) {
			   int end = text.length();
			   Spannable sp = (Spannable) tvPhone.getText();
			   
			   URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			   // The builder keeps the original spans; each link range also gets a MyURLSpan, so a
			   // tap asks for confirmation before dialing.
			   SpannableStringBuilder style = new SpannableStringBuilder(text);
			   for(URLSpan url : urls) {
			      MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
			      style.setSpan(myURLSpan, sp.getSpanStart(url),
			          sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			   }
			   tvPhone.setText(style);
			   }
		}
		
		Detail[] detail = event.getDetails();
		if(detail != null && detail.length > 0){
			this.url = new String[detail.length];
			for (int i = 0; i < detail.length; i++) {
				if(detail[i].getValue()!= null && !detail[i].getValue().equals("")){
					// Swaps the small-size marker for the original-size one, e.g. "p.xs.jpg"
					// becomes "p.origin.jpg"; the header image below still uses the unchanged
					// first value.
					this.url[i] = detail[i].getValue().replace(".xs.", ".origin.");
				}
			}			
				String firstUrl = ((detail[0].getValue() != null))?detail[0].getValue():null;
				if(firstUrl != null && !firstUrl.equals("")){
					imageLoder.setBackgroup(firstUrl, ivImg);
				}else{
					ivImg.setBackgroundResource(R.drawable.event_detail_pic);
				}
		}else{
			ivImg.setBackgroundResource(R.drawable.event_detail_pic);
		}
		//member name
		String name = null;
		// Shows the creator's nickname from the event's member.
		name = event.getMember().getNickName();
		tvName.setText(name);
	}
	
	/**
	 * Expects each date as "year-month-day time" and formats it as year年month月day日 followed by the
	 * time; the end date is added after 至, so an event with only an end date starts with 至.
	 */
	private String getTime(){
		
		String startDate = event.getStartDate();
		String endDate = event.getEndDate();
		StringBuffer sb = new StringBuffer();
		if(startDate != null){
			String[] sDate = startDate.split("-");
			// The third hyphen part holds the day and the time, split on the space.
			String[] ssDate = sDate[2].split(" "); 
			sb.append(sDate[0] + "年" + sDate[1] + "月" + ssDate[0] + "日" + ssDate[1]);
		}
		
		if(endDate != null){
			String[] eDate = endDate.split("-");
			String[] eeDate = eDate[2].split(" "); 
			sb.append("至");
			sb.append(eDate[0] + "年" + eDate[1] + "月" + eeDate[0] + "日" + eeDate[1]);
		}
		
		return sb.toString();
	}

	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_club_event_detail:
			// Opens the gallery only after initData has filled url from the event details.
			if(event != null && url != null && url.length > 0 ){
				Bundle bundle = new Bundle();
				bundle.putStringArray("gallery", url);
				new startIntent(this, AlbumForGalleryActivity.class,bundle);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
			break;
		case R.id.rl_host:
			// Viewing the creator's profile requires sign-in; a signed-out user is sent to login.
			if(MainApplication.getInstance().getMember() == null){
				new startIntent(this, LoginActivity.class);
			} else if(event != null && event.getMember() != null){
				Bundle bundle = new Bundle();
				bundle.putSerializable("member", event.getMember());
				new startIntent(this,MemberDetailActivity.class,bundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		case R.id.rl_join:

			// The checks run in order: signed in, event still open, not yet joined, then an event
			// and a non-zero id are needed before posting.
			if(MainApplication.getInstance().getMember() == null){
				new startIntent(this, LoginActivity.class);
			}else if(!isEventOpen()){
				Toast.makeText(this, "该活动已过期", Toast.LENGTH_SHORT).show();
			}else if(isJoined){
				Toast.makeText(this, "您已经报名", Toast.LENGTH_SHORT).show();
			}
			else if(event != null){
				if(eventId != 0){
					JoinEvent je = new JoinEvent();
					je.setEventId(eventId);
					Member member = MainApplication.getInstance().getMember();
					je.setMember(member);
					int clubId = event.getClubId();
					// The join result comes back to getData as a Status.
					new JoinEventPost(this,clubId,je).setListener(this);
				}
			}
			break;
		case R.id.rl_detail:
			if(event != null){
				// Opens the event's web page only when it has a non-empty address; otherwise it
				// shows a toast instead.
				if(event.getUrl() != null && !event.getUrl().equals("")){
					Bundle bundleUrl = new Bundle();
					bundleUrl.putString("url", event.getUrl());
					
					new startIntent(this,EventDetailWebView.class,bundleUrl);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else{
					Toast.makeText(this, "暂无该活动相关详情", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.rl_new:
			
			if(event != null && event.getId() != null ){
				Bundle eventBundle = new Bundle();
				eventBundle.putInt("clubId", event.getClubId());
				eventBundle.putInt("eventId", event.getId());
				new startIntent(this,EventInfoActivity.class,eventBundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			
			break;
		case R.id.rl_comment:
			
			if(event != null && event.getId() != null ){
				Bundle commentBundle = new Bundle();
				// Passes the field eventId, which matches event.getId() on both load paths.
				commentBundle.putInt("eventId", eventId);
				new startIntent(this,EventCommentActivity.class,commentBundle);
			}
			break;
		}
	
	}


	@Override
	public void getData(Object obj, String message) {
		
		// Any server message from any task is shown first, whatever the result type.
		if(message != null){
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		
		if(obj != null){
			if(obj instanceof Member[]){
				Member[] member = (Member[])obj;
				initEnterButton(member);
			}
			if(obj instanceof Event){ //活动详情
				event = (Event)obj;
				doEventIdProgress(event);
			}
			if(obj instanceof Status){
				Status stauts = (Status)obj;
				// Only the exact status "success" marks the user as joined; other statuses change
				// nothing.
				if(stauts.getStatus()!= null && stauts.getStatus().equals("success")){
					Toast.makeText(this, "加入成功", Toast.LENGTH_SHORT).show();
					isJoined = true;
					btnEnter.setBackgroundResource(R.drawable.event_detail_entered);
				}
			}
		}
	}
	
	/**
	 * Scans the event's members for the signed-in member's id and stops at the first match; when
	 * signed out, nothing changes.
	 */
	private void initEnterButton(Member[] member){
		
		if(MainApplication.getInstance().getMember() != null){
			Member mem = MainApplication.getInstance().getMember();
			for(int i = 0 ; i < member.length; i++){
				if(member[i].getMemberId().equals(mem.getMemberId())){
					btnEnter.setBackgroundResource(R.drawable.event_detail_entered);
					isJoined = true;
					break;
				}
			}
		}
	}
	
	/**
	 * Hides the keyboard only when the input method is active and the focused view still has a
	 * window token.
	 */
	public void closeSoftInput(){
		
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
		boolean isOpen = imm.isActive();  
		if(isOpen){  
			if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
				((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);   
			}
		}
	}
	
	/**
	 * Click handler placed over each phone link; it keeps the link's URL and shows a confirmation
	 * dialog first.
	 */
	private class MyURLSpan extends ClickableSpan {

	   private String mUrl;

	   MyURLSpan(String url) {
	      mUrl = url;
	   }

	   @Override
	   public void onClick(View widget) {
		   
		   AlertDialog.Builder builder = new AlertDialog.Builder(ClubEventDetailActivity.this);
			builder.setTitle("拨打电话");
			builder.setMessage("您确定要拨打该电话吗?");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					Intent intent = new Intent();
					// ACTION_DIAL opens the dialer with the number filled in; the call is not
					// placed until the user confirms there.
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(mUrl));
					startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();
	   }
	}
	
	/***
	 * 活动开始与结束期间
	 */
	public boolean isEventOpen(){
		boolean result = false;
		
		// A schedule of "2" counts as ended; a missing event or schedule also counts as not open.
		if(event != null && event.getSchedule()!= null && !event.getSchedule().equals("2")){
			result = true;
		}
		return result;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the loader's cached images when the screen is destroyed.
		if(imageLoder != null){
			imageLoder.clearMemory();
			imageLoder = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back closes the screen with a slide-right animation instead of the default transition.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
			overridePendingTransition(R.anim.back_right_in, R.anim.back_right_out);
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result ;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(!AndroidServerFactory.PRODUCTION_MODEL){    		
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
	}


}
