/*
 * Collects a vote from the user and submits it: a title, two to ten option texts, single or
 * multiple choice, a deadline date and optional tags. init builds the views and starts a tag
 * download, picking the tag source from the "sort" extra; the publish button's listener validates
 * the form, then builds an Entry holding one Vote per option and hands it to AddEntryPost. Tag
 * downloads and the publish result both come back through getData. Option texts live in
 * contentMap, shared with the list adapter, and selected tags in tagSelect, keyed by tag position.
 */
package com.dalsatec.hendry.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.VoteAddLVitemAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.AddEntryPost;
import com.dalsatec.hendry.asynctask.ClubTagGet;
import com.dalsatec.hendry.asynctask.RencentTagsGet;
import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.entity.DisTag;
import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.entity.Tag;
import com.dalsatec.hendry.entity.Vote;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ScrollListview;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.CustomDatePicker;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class VotePublishActivity extends ModelActivity implements OnClickListener,OnAsyncTaskUpdateListener,OnCheckedChangeListener,OnDateChangedListener {
	
	/**
	 * Last Status received in getData; its "success" value decides whether the screen closes.
	 */
	private Status status;
	private AddEntryPost aep;
	
	private Member member;//当前登录用户
	
    /**
     * Vote box type sent with every option: "s" for single choice, "m" for multiple, switched by
     * onCheckedChanged.
     */
    private String select = "s";
    
    private EditText etTitle;
    
    private ListView lvAddVote;
    private VoteAddLVitemAdapter vla;
    
    private RadioGroup rg;
    
    private LinearLayout llAdd;
    private LinearLayout llTags;
    
	private TextView tvDate;
	private CustomDatePicker mDatePicker;
	private Calendar cal;
	
	/**
	 * Highest key used in contentMap so far; the two starting options use keys 0 and 1, so the
	 * next added option gets key 2.
	 */
	private int itemCount = 1;
	
	private Button btnSure;
	
	/**
	 * Club id from the intent extras; 0 means no club is attached to the entry.
	 */
	private int selectId;
	
	private String cityCode;
	
	/**
	 * Option position mapped to option text; an empty string marks an option the user has not
	 * filled in yet.
	 */
	private HashMap<Integer,String> contentMap = new HashMap<Integer,String>();
	
    
    private Dialog dialog = null;

    private Tag[] tag;
    /**
     * Tags the user has selected, keyed by their position in the tag array and shown in the tag
     * row.
     */
    private HashMap<Integer,Tag> tagSelect = new HashMap<Integer,Tag>();
    
    private String sort;//进入当前activity是根据什么进入的
    
    /**
     * Selected flag per tag position, read and flipped by each tag view's click listener.
     */
    private HashMap<Integer,Boolean> tagMap = new HashMap<Integer,Boolean>();
    
    private RencentTagsGet rtg;
    private ClubTagGet ctg;
    
    private int clubId;//当前俱乐部id
    
    private ScrollListview sl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Analytics calls run only when the server factory is not in production mode; onResume
		 // and onPause follow the same rule.
		 if (!AndroidServerFactory.PRODUCTION_MODEL) {
	       	 MobclickAgent.onError(this);	
	        } 
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.club_vote_publish_layout);
		setTitle(getResources().getString(R.string.votePublish));
		// Without extras, clubId and selectId stay 0 and sort stays null, which init then
		// dereferences.
		if(getIntent().getExtras()!=null){
			clubId = getIntent().getExtras().getInt("clubId",0);
			sort = getIntent().getExtras().getString("sort");
			selectId = getIntent().getExtras().getInt("selectId",0);
		}
		init();
		
		registerListener();
		
	}
	private void registerListener(){
		btnSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Publish checks run in a fixed order (title, options, deadline present, deadline
				// in the future, login), and the first failure shows a message and stops.
				if(etTitle.getText()==null||etTitle.getText().toString().equals("")){
					Toast.makeText(VotePublishActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
				}else{
					Set<Integer> set = contentMap.keySet();
					boolean isNull = false;
					for(int i:set){
						if(contentMap.get(i)==null||contentMap.get(i).equals("")){
							isNull = true;
							Toast.makeText(VotePublishActivity.this, "投票选项不能为空", Toast.LENGTH_SHORT).show();
							break;
						}
					}
				
					if(!isNull){
						if(tvDate.getText()==null||tvDate.getText().toString().equals("")){
							Toast.makeText(VotePublishActivity.this, "截止日期不能为空", Toast.LENGTH_SHORT).show();
						}else{
							if(isDateLegal()){
								// With no logged-in member, nothing is posted and the vote is not
								// sent.
								if(MainApplication.getInstance().getMember()==null){
									startIntent intent = new startIntent(VotePublishActivity.this, LoginActivity.class);
									return;
								}else{
									member = MainApplication.getInstance().getMember();
									Entry entry = new Entry();
									if(selectId!=0){
										Club club = new Club();
										club.setId(selectId);
										entry.setClub(club);
									}
									entry.setContent(etTitle.getText().toString());
									Member members = new Member();
									members.setMemberId(member.getMemberId());
									entry.setOwner(members);
									entry.setCity(cityCode);
									// Copies the selected tags into DisTag wrappers in the key
									// set's iteration order; with no tags selected, no DisTags are
									// set at all.
									if(tagSelect.size()>0){
										DisTag[] dis = new DisTag[tagSelect.size()];
										List<Tag> tags = new ArrayList<Tag>();
										for(Iterator it = tagSelect.keySet().iterator();it.hasNext();){
											int i = (Integer)it.next();
											tags.add(tagSelect.get(i));
										}
										for(int i=0;i<dis.length;i++){
											dis[i] = new DisTag();
											dis[i].setTag(tags.get(i));
										}
										entry.setDisTags(dis);
									}
									
									
									// Reads options by index 0..size-1, which matches the keys
									// because keys are added one at a time starting at 0. Every
									// option carries the same box type and the deadline as
									// "yyyy-M-d 00:00:00".
									Vote[] vote = new Vote[contentMap.size()];
									for(int i=0;i<contentMap.size();i++){
										vote[i] = new Vote();
										vote[i].setBox(select);
										vote[i].setTitle(contentMap.get(i));
										vote[i].seteDate(tvDate.getText().toString()+" "+"00:00:00");
									}
									entry.setVotes(vote);
									// The outcome of the post is delivered to getData through the
									// listener.
									aep = new AddEntryPost(VotePublishActivity.this, entry);
									aep.setListener(VotePublishActivity.this);
								}
							}else{
								return;
							}
						}
					}
				}
			}
		});
	}
	
	private void init(){
		sl = new ScrollListview(this);
		
		member = MainApplication.getInstance().getMember();
		llTags = (LinearLayout) findViewById(R.id.ll_club_vote_publish_tag);
		mDatePicker = new CustomDatePicker(VotePublishActivity.this);
		cityCode = MainApplication.getInstance().getCityCode();
		
		btnSure = getButton(R.drawable.club_topic_publish_sure);
		btnSure.setText(getResources().getString(R.string.published));
		btnSure.setTextColor(getResources().getColor(R.color.white));
		
		etTitle = (EditText) findViewById(R.id.et_vote_title);
		lvAddVote = (ListView) findViewById(R.id.lv_vote);
		rg = (RadioGroup) findViewById(R.id.rg_vote_single_or_multi);
		rg.setOnCheckedChangeListener(this);
		
		tvDate = (TextView) findViewById(R.id.tv_vote_final_date);
		tvDate.setOnClickListener(this);
		
		
		llAdd = (LinearLayout) findViewById(R.id.ll_add_vote);
		llAdd.setOnClickListener(this);
		
		// A new vote starts with two empty options.
		contentMap.put(0, "");
		contentMap.put(1, "");
		vla = new VoteAddLVitemAdapter(contentMap,VotePublishActivity.this);
		
		lvAddVote.setAdapter(vla);
		 
		// Resizes the list to fit all its rows, and is repeated after each option is added.
		sl.setListViewHeight(lvAddVote);
		
		
		
		// Sort "app" loads the user's recent tags; any other value loads the tags of the club
		// given by clubId.
		if(sort.equals("app")){
			rtg = new RencentTagsGet(VotePublishActivity.this);
			rtg.setListener(VotePublishActivity.this);
		}else{
			ctg = new ClubTagGet(VotePublishActivity.this, clubId);
			ctg.setListener(VotePublishActivity.this);
		}
		
	}
	@Override
	public void getData(Object obj, String msg) {
		// Receives both the publish Status and the Tag array; any message is shown first, and a
		// null obj does nothing more.
		if(msg!=null){
			Toast.makeText(VotePublishActivity.this, msg, Toast.LENGTH_LONG).show();
		}
		if(obj!=null){
			if(obj instanceof Status){
				status = (Status) obj;
				// After success, the screen closes and a broadcast tells listeners that a topic
				// was published.
				if(status.getStatus().equals("success")){
					Toast.makeText(VotePublishActivity.this, "添加投票成功", Toast.LENGTH_LONG).show();
					finish();
					Intent intent = new Intent();
					intent.setAction("com.dalsatec.hendry.club.publishTopic");
					intent.putExtra("topic","true");
					sendBroadcast(intent);
				}
			}
			
			if(obj instanceof Tag[]){
				tag = (Tag[]) obj;
				for(int i=0;i<tag.length;i++){
					// Creation and update dates are cleared on each tag, so tags sent later with
					// the entry carry neither.
					tag[i].setCrtDate(null);
					tag[i].setUpDate(null);
				}
				
				
				if(tag.length>0){
					addViewTags(llTags,tag);
				}
			}
			
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_add_vote:
			// The list is capped at 10 options, so the add row only warns once 10 exist.
			if(contentMap!=null&&contentMap.size()==10){
				Toast.makeText(VotePublishActivity.this, "投票项最多为10项", Toast.LENGTH_SHORT).show();
			}else{
				boolean isNull = false;
				// Takes the texts typed so far from the adapter, and refuses to add a new option
				// while any existing one is empty.
				contentMap = vla.getContentMap();
				Set<Integer> set = contentMap.keySet();
				for(int i:set){
					if(contentMap.get(i).equals("")){
						isNull = true;
						Toast.makeText(VotePublishActivity.this, "每一项不能为空", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				if(!isNull){
					itemCount ++;
					contentMap.put(itemCount, "");
					vla = null;
					// A fresh adapter is built over the enlarged map, so the list shows the new
					// empty row.
					vla = new VoteAddLVitemAdapter(contentMap,VotePublishActivity.this);
					
					lvAddVote.setAdapter(vla);
					sl.setListViewHeight(lvAddVote);
				}
			}
			break;
		case R.id.tv_vote_final_date:
			Activity activityOne = VotePublishActivity.this;
			// Walks up to the topmost parent activity, which then owns the dialog.
			while ((activityOne.getParent()) != null) {
				activityOne = activityOne.getParent();
			}

			LayoutInflater layoutInflaterOne = LayoutInflater.from(VotePublishActivity.this);
			View viewOne = layoutInflaterOne.inflate(R.layout.plan_new_date_dialog,
					null);
			LinearLayout llDate = (LinearLayout) viewOne
					.findViewById(R.id.llDate);
			mDatePicker = (CustomDatePicker) viewOne
					.findViewById(R.id.planDate);
			mDatePicker.setVisibility(View.VISIBLE);
			llDate.setBackgroundResource(R.drawable.plan_new_date_bg);
			cal = Calendar.getInstance();

			// The picker opens on today's date; month is zero-based here, as in Calendar.
			mDatePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), VotePublishActivity.this);

			Button btnSure = (Button) viewOne
					.findViewById(R.id.btnPlanNewDateSure);
			btnSure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					cal = Calendar.getInstance();
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH);
					int day = cal.get(Calendar.DAY_OF_MONTH);
					int seleYear = mDatePicker.getYear();
					int seleMonth = mDatePicker.getMonth();
					int seleDay = mDatePicker.getDayOfMonth();
					// A picked date earlier than today shows a warning and puts today's date in
					// the field. For example, today 2014-3-10 (zero-based month 2) with 2014-2-28
					// picked gives seleMonth 1 < 2, so the field shows "2014-3-10".
					if (seleYear < year) {
						Toast.makeText(VotePublishActivity.this, "日期不能小于今天",
								Toast.LENGTH_SHORT).show();
						tvDate.setText(year + "-" + String.valueOf(month + 1)
								+ "-" + day);
					} else if (seleYear == year && seleMonth < month) {
						Toast.makeText(VotePublishActivity.this, "日期不能小于今天",
								Toast.LENGTH_SHORT).show();
						tvDate.setText(year + "-" + String.valueOf(month + 1)
								+ "-" + day);
					} else if (seleYear == year && seleMonth == month
							&& seleDay < day) {
						Toast.makeText(VotePublishActivity.this, "日期不能小于今天",
								Toast.LENGTH_SHORT).show();
						tvDate.setText(year + "-" + String.valueOf(month + 1)
								+ "-" + day);
					} else {
						// The field shows the one-based month, e.g. zero-based month 11 becomes
						// "12".
						tvDate.setText(seleYear + "-"
								+ String.valueOf(seleMonth + 1) + "-"
								+ seleDay);
					}

				}
			});

			dialog = new Dialog(activityOne, R.style.planDialog);
			dialog.setCancelable(true);
			dialog.setContentView(viewOne);
			dialog.show();
			break;
		default:
			break;
		}	
	}
	
	/**
	 * Parses the field as yyyy-MM-dd, which is midnight at the start of that day, and returns true
	 * only if that moment is after now. A deadline of today is therefore rejected, and a parse
	 * failure also yields false.
	 */
	public boolean isDateLegal(){
		boolean isUse = false;
		String eDate = tvDate.getText().toString();
		SimpleDateFormat df;  
		Date dt2,dt1; 
		df = new SimpleDateFormat("yyyy-MM-dd");  
        try {
        	dt2 = df.parse(eDate);
        	dt1 =new Date();
        	if(dt2.getTime()<=dt1.getTime()){
        		Toast.makeText(VotePublishActivity.this, "截止日期不能小于当前时间", Toast.LENGTH_SHORT).show();
        	}else{
        		isUse = true;
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        } 
		return isUse; 
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_vote_add_single:
			select = "s";
			break;
		case R.id.rb_vote_add_multi:
			select = "m";
			break;
		default:
			break;
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		
	}
	
/**
 * Rebuilds the tag row with one clickable TextView per tag, and resets every tag's selected flag
 * to false.
 */
public void addViewTags( LinearLayout llTags,Tag[] tag) {
		
		llTags.removeAllViews();
		for(int i=0;i<tag.length;i++){
			tagMap.put(i, false);
			final int count = i;
			final TextView tv = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 32);
			params.setMargins(5, 0, 5, 0);
			tv.setLayoutParams(params);
			if(tag[i]!=null&&tag[i].getName()!=null){
				tv.setText(tag[i].getName());
			}
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(5, 1, 5, 1);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click toggles selection: deselecting removes the tag from tagSelect and
					// gives a random color from 0 to 2, while selecting stores the tag and uses
					// color 3, which marks the selected look.
					if(tagMap.get(count)){
						tagMap.put(count, false);
						tagSelect.remove(count);
						int redom = new Random().nextInt(3);
						initTvColor(redom, tv);
					}else{
						tagMap.put(count, true);
						tagSelect.put(count, tag[count]);
						initTvColor(3, tv);
					}
				}
			});
			int redom = new Random().nextInt(3);
			initTvColor(redom, tv);
			llTags.addView(tv);
		}
		
	}
	
	/**
	 * Codes 0 to 2 are the unselected color pairs, 3 is the selected one, and any other code
	 * leaves the view unchanged.
	 */
	private void initTvColor(int redom,TextView tv){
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
		case 3:
			tv.setBackgroundColor(getResources().getColor(R.color.tag_one));
			tv.setTextColor(getResources().getColor(R.color.tag_txt_one));
			break;
		default:
			break;
		}
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
        	MobclickAgent.onResume(this);
    		StatService.onResume(this);
        } 
	}
	@Override
	public void onPause() {
		super.onPause();
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
        	MobclickAgent.onPause(this);	
    		StatService.onPause(this);
        } 
	}
}
