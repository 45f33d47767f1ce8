/*
 * Shows the events carried in a calendar extra as a list, above a horizontal strip of seven
 * consecutive dates starting at that calendar's day. onCreate runs findView, init and register in
 * that order: findView reads the "cal" and "sort" extras and binds views, init copies the
 * calendar's events into the event array and builds both adapters, and register installs the strip
 * and button listeners. Tapping a date narrows the full event array to those whose start-to-end
 * day range contains it, and both the list adapter and the create panel follow whichever array is
 * current. Creating an event goes to login first when no member is signed in.
 */
package com.dalsatec.hendry.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.ClubEventTitleAdapter;
import com.dalsatec.hendry.adapter.VenueBookGridViewAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.entity.Event;
import com.dalsatec.hendry.entity._calendar;
import com.dalsatec.hendry.utils.StartMode;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.HoriGridView;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** 日历项目活动 */
public class CalEventListActivity extends ModelActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**按钮*/
	private Button btnSure, btnCreate;
	/** 列表 */
	private ListView lvCal;
	/** 日历 */
	private _calendar cal;
	/** 活动标题数据 */
	private ClubEventTitleAdapter ceta;
	/** 事件数据 */
	private Event[] event, currentEvent;
	/** 分类标签 */
	private String currentTag;
	/** 分类标签值:赛事、约球 */
	private final String GAME = "g", YUEQIU = "i";
	/** 横向列表 */
	private VenueBookGridViewAdapter venueBookGridViewAdapter;
	/** 表格 */
	private HoriGridView gridView;
	/**
	 * Seven date strings in "yyyy年MM月dd日" form, filled by initWeekDay from the calendar's day
	 * onward; the strip's click handler reads them by position.
	 */
	String[] list = new String[7];
	/**
	 * Label for each entry of list: slot 0 is fixed to 今天, the rest are weekday names from
	 * getWeek.
	 */
	String[] week = new String[7];
	/** 创建布局 */
	private RelativeLayout rlCreate;
	/** 暂无数据 */
	private TextView tvNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init reads cal and lvCal, which findView assigns, so findView must run first.
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.cal_item_event_layout);
		// 初始化控件
		findView();
		// 初始化数据
		init();
		// 注册监听
		register();
	}

	/** 监听 */
	private void register(){
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Filtering runs only when the calendar had events; otherwise a tap leaves the
				// list as it is.
				if(event!=null&&event.length>0){
					String current = list[position];
					List<Event> listE = new ArrayList<Event>();
					if (current!=null) {
						// The fixed offsets follow list's "yyyy年MM月dd日" layout: year at chars 0–3,
						// month at 5–6, day at 8–9, skipping the one-char separators, so the
						// rebuilt string matches the yyyy-MM-dd form of the event dates.
						String y = current.substring(0, 4);
						String m = current.substring(5, 7);
						String d = current.substring(8, 10);
						current = y+"-"+m+"-"+d;
						for(int i=0;i<event.length;i++){
							if(event[i].getStartDate()!=null&&(event[i].getEndDate())!=null){
								// Only the part before the first space is kept, dropping any time
								// of day, so events are compared by whole days.
								String startDate = event[i].getStartDate().split(" ")[0];
								String endDate = event[i].getEndDate().split(" ")[0];
								if(includeEent(current, startDate, endDate)){
									listE.add(event[i]);
								}
							}
						}
					}
					// currentEvent is replaced even when nothing matches (length 0), which empties
					// the list and shows the create panel; onItemClick indexes this same array.
					currentEvent = new Event[listE .size()];
					listE.toArray(currentEvent);
					if (ceta == null) {
						ceta = new ClubEventTitleAdapter(CalEventListActivity.this, currentEvent, currentTag);
						lvCal.setAdapter(ceta);
					} else {
						ceta.update(currentEvent, currentTag);
					}
					if (currentEvent != null && currentEvent.length > 0) {
						rlCreate.setVisibility(View.GONE);
					} else {
						rlCreate.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		// Top-bar button: with no member it opens LoginActivity, otherwise AddEventActivity;
		// unlike btnCreate it keeps this screen open.
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainApplication.getInstance().getMember()==null){
					new startIntent(CalEventListActivity.this, LoginActivity.class, CalEventListActivity.this, StartMode.ON_NEXT_ON);
				}else{
					new startIntent(CalEventListActivity.this, AddEventActivity.class);
				}
			}
		});
	}

	/** 初始化控件 */
	public void findView() {
		btnSure = getButton(R.drawable.club_event_place_write_tag);
		// "cal" supplies the events and start day; "sort" picks the title, "g" or "i", and any
		// other value leaves the title unchanged.
		if (getIntent().getExtras() != null) {
			cal = (_calendar) getIntent().getExtras().getSerializable("cal");
			currentTag = getIntent().getExtras().getString("sort");
		}
		if(currentTag!=null){
			if (currentTag.equals(GAME)) {
				setTitle(getResources().getString(R.string.cal_game));
			} else if (currentTag.equals(YUEQIU)) {
				setTitle(getResources().getString(R.string.cal_yue));
			}
		}
		lvCal = (ListView) findViewById(R.id.lv_cal_event_title);
		lvCal.setOnItemClickListener(this);
		rlCreate = (RelativeLayout) findViewById(R.id.rl_create);
		btnCreate = (Button) findViewById(R.id.btn_create);
		btnCreate.setOnClickListener(this);
		tvNoData = (TextView) findViewById(R.id.tv_nodate);
		tvNoData.setText("发布自己的赛事让更多球友参与,\n           赶快点击创建活动吧!");
	}
	
	/**是否包含赛事*/
	@SuppressLint("SimpleDateFormat")
	private boolean includeEent(String current,String startDate ,String endDate ){
		// Parses all three strings as yyyy-MM-dd and tests start <= current <= end with both ends
		// inclusive, so an event from day 3 to day 5 matches taps on days 3, 4 and 5. Any parse
		// failure is caught and the result stays false, leaving that event out.
		boolean b= false;
		java.text.SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date s = sdf.parse(startDate);
			Date e = sdf.parse(endDate);
			Date c = sdf.parse(current);
			b = ((c.getTime()<=e.getTime()&&c.getTime()>=s.getTime())?true:false);
		} catch (Exception e4) {
		}
		return b;
	}
	
	/** 初始化 */
	private void init() {
		// A null or empty event list leaves both arrays null; the adapter then gets null and the
		// create panel is shown.
		if (cal.getEventList() != null && cal.getEventList().size() > 0) {
			event = new Event[cal.getEventList().size()];
			cal.getEventList().toArray(event);
			currentEvent = event;
		}else{
			event = null ;
			currentEvent = event ;
		}
		ceta = new ClubEventTitleAdapter(this, currentEvent, currentTag);
		lvCal.setAdapter(ceta);
		if (currentEvent != null && currentEvent.length > 0) {
			rlCreate.setVisibility(View.GONE);
		} else {
			rlCreate.setVisibility(View.VISIBLE);
		}
		
		// initWeekDay must come first, because initWeek parses the strings it writes into list.
		initWeekDay();
		initWeek();
		
		gridView = (HoriGridView) findViewById(R.id.horiGird);
		venueBookGridViewAdapter = new VenueBookGridViewAdapter(this, list,week);
		gridView.setAdapter(venueBookGridViewAdapter);
		gridView.post(new Runnable() {
			@Override
			@SuppressLint("SimpleDateFormat")
			public void run() {
				venueBookGridViewAdapter.i = 7;
				gridView.notifyDataSetChanged();
			}
		});
	}
	
	@SuppressLint("SimpleDateFormat")
	private void initWeek(){
		// Slot 0 is labelled without parsing; slots 1–6 parse the matching list entry and take its
		// weekday name.
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy年MM月dd日");
		week[0] = "今天";
		for(int i=1;i<7;i++){
			Date date = null;
			try {
				date = formatDate.parse(list[i]);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			week[i] = getWeek(date);
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	public String getWeek(Date date) {//星期几
		String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weeks
		// directly: Monday is 2, giving index 1, 星期一.
		int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0) {
			week_index = 0;
		}
		return weeks[week_index];
	}
	
	@SuppressLint("SimpleDateFormat")
	private void initWeekDay(){
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy年MM月dd日");
		String year = String.valueOf(cal.getYear());
		// Month and day are zero-padded to two digits so the string fits the MM and dd fields and
		// the fixed substring offsets used on tap; a month value of 2 becomes "3" after adding
		// one, then "03".
		String month = String.valueOf(cal.getMonth()+1);
		String day = String.valueOf(cal.getDay());
		if(month.length()==1){ month="0"+month; }
		if(day.length()==1){ day="0"+day; }
		String dateString = year+"年"+month+"月"+day+"日";
		
		Date date = null;
		
		list[0] = dateString;
		// Each pass parses the previous string and adds one day through initDate, so list ends up
		// holding seven consecutive days, with month and year rollover handled by Calendar.
		for(int i=1;i<7;i++){
			try {
				date = formatDate.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date dateAfter = initDate(date);
			dateString = formatDate.format(dateAfter);
			list[i] = dateString;
		}
	}
	
	/**
	 * Adds one calendar day in the default time zone.
	 */
	private Date initDate(Date date){
		Calendar c = Calendar.getInstance();  
	    c.setTimeInMillis(date.getTime());  
	    c.add(Calendar.DATE, 1);  
		return new Date(c.getTimeInMillis());
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Bundle bundle = new Bundle();
		// position indexes currentEvent, the array the list adapter was last given.
		bundle.putSerializable("event", currentEvent[position]);
		new startIntent(this, ClubEventDetailActivity.class, bundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the reverse slide animation and reports the key as handled;
		// other keys go to the superclass.
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.back_right_in, R.anim.back_right_out);
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Unlike the top-bar button, a member sent to AddEventActivity from here also closes this
		// screen.
		case R.id.btn_create:
			if (MainApplication.getInstance().getMember()==null) {
				new startIntent(CalEventListActivity.this, LoginActivity.class, CalEventListActivity.this, StartMode.ON_NEXT_ON);
			} else {
				new startIntent(CalEventListActivity.this, AddEventActivity.class);
				finish();
			}
			break;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Analytics session tracking runs only outside production mode, matching the onError hook
		// in onCreate.
		if(AndroidServerFactory.PRODUCTION_MODEL==false){
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		if(AndroidServerFactory.PRODUCTION_MODEL==false){
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
	}
}
