/*
 * Shows a month calendar of a city's events above a list of their titles, switching between the
 * lists tagged g and i. Each tag switch, month change, province pick or resume clears the grid in
 * calDate and asks the single CityEventGet in ceg for events from the first day of the shown
 * month. Results come back through getData, which marks the grid cells each event spans and
 * refreshes both list adapters. Tapping a current-month cell or a title opens another screen with
 * the chosen data in a Bundle. findView and locationDialog must both run before any tap, since the
 * click handlers use the views and the dialog they set up.
 */
package com.dalsatec.hendry.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.CalLocAdapter;
import com.dalsatec.hendry.adapter.ClubEventLvAdapter;
import com.dalsatec.hendry.adapter.ClubEventTitleAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.CityEventGet;
import com.dalsatec.hendry.entity.Event;
import com.dalsatec.hendry.entity.Province;
import com.dalsatec.hendry.entity._calendar;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.ScrollListview;
import com.dalsatec.hendry.utils.StartMode;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.CalendarViewDemo;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日程列表
 * 
 * @see ModelActivity
 * @see OnAsyncTaskUpdateListener
 * @see View.OnClickListener
 * @see ClubEventLvAdapter.EventCalListener
 * @see AdapterView.OnItemClickListener
 */
public class MainEventCalActivity extends ModelActivity implements
		OnAsyncTaskUpdateListener, View.OnClickListener,
		ClubEventLvAdapter.EventCalListener,
		AdapterView.OnItemClickListener {
    // i-约球的Tag
    // g-比赛的Tag
    private final String GAME = "g";
    private final String YUEQIU = "i";

    private Button btnyqiu;// 约球
    private Button btnGame;// 比赛

    private CalendarViewDemo mView = null;
    private TextView tvDate;// 显示日期
    private Button ivRight;
    private Button ivLeft;

    // =======显示日程列表

    private ImageView ivEventPublish;
    private TextView tvCityName;
    private Dialog locationDialog;

    private ListView lvCal;
    private ListView lvEventTitle;
    private ListView calListView;
    private View locationView;
    /**
     * Always holds GAME or YUEQIU; it is sent as the sort tag to CityEventGet, both adapters and
     * CalEventListActivity.
     */
    private String currentTag = GAME;// 当前显示的列表
    private String cityCode;

    /**
     * Grid of day cells from mView.initCells(), replaced on each month change; clearCal resets
     * each cell's event flag and list, and init fills them.
     */
    private _calendar[][] calDate;// 日程实体
    /**
     * Last array received in getData; the title list is built from it, so onItemClick indexes it
     * by row position.
     */
    private Event[] event;// 日程列表

    /**
     * Copy of the application's provinces made when the dialog is built; dialog row positions
     * index it.
     */
    private Province[] provinces;// 城市列表

    private ClubEventLvAdapter cea;// 行事历列表适配器
    /**
     * Created on the first fetch with this activity as listener, then reused through update for
     * each later fetch.
     */
    private CityEventGet ceg;// 城市活动
    private ClubEventTitleAdapter ceta;
    private ScrollListview sl;
    /**
     * Compared with a cell's getWhichMonth(); only cells equal to CURRENT_MOUNT take events or
     * respond to taps.
     */
    public static final int CURRENT_MOUNT = 0;
    public static final int OTHER_MOUNT = 1;
    public static final String MIME_TYPE = "vnd.android.cursor.dir/vnd.exina.android.calendar.date";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if (!AndroidServerFactory.PRODUCTION_MODEL) {
	    MobclickAgent.onPause(this);
	}
	setContentView(R.layout.club_event_layout);
	// findView ends by calling onClick(btnGame), which starts the first fetch when a city code is
	// known.
	findView();
	setTitle(getResources().getString(R.string.event_cal));
	locationDialog();
    }

    private void findView() {
	sl = new ScrollListview(this);

	// 设定 城市Id
	if (MainApplication.getInstance().cityCode != null
		&& !MainApplication.getInstance().cityCode.equals("")) {
	    cityCode = MainApplication.getInstance().cityCode;
	}

	findViewById(R.id.imgTopShadow).setVisibility(View.GONE);
	tvCityName = (TextView) findViewById(R.id.tv_club_event_place);
	tvCityName.setText(MainApplication.getInstance().getProvince());
	tvCityName.setOnClickListener(this);

	ivEventPublish = (ImageView) findViewById(R.id.iv_club_event_place_write);
	ivEventPublish.setOnClickListener(this);

	mView = new CalendarViewDemo();
	tvDate = (TextView) findViewById(R.id.tv_club_event_cal_date);
	// The +1 here and in every date string below turns mView's month index into a calendar month.
	tvDate.setText(mView.getYear() + "年" + (mView.getMonth() + 1) + "月");
	ivLeft = (Button) findViewById(R.id.iv_club_event_left);
	ivRight = (Button) findViewById(R.id.iv_club_event_right);
	ivLeft.setOnClickListener(this);
	ivRight.setOnClickListener(this);

	calDate = mView.initCells();

	lvCal = (ListView) findViewById(R.id.lv_club_event_cal);
	lvEventTitle = (ListView) findViewById(R.id.lv_club_event_title);
	lvEventTitle.setOnItemClickListener(this);
	btnGame = (Button) findViewById(R.id.btn_club_event_game);
	btnGame.setOnClickListener(this);
	btnyqiu = (Button) findViewById(R.id.btn_club_event_ball);
	btnyqiu.setOnClickListener(this);
	// This activity is passed in as the EventCalListener whose clickCal handles day taps.
	cea = new ClubEventLvAdapter(this, calDate, this, currentTag);
	lvCal.setAdapter(cea);
	lvCal.setHeaderDividersEnabled(false);
	sl.setListViewHeight(lvCal);

	// Selects the g list on start: sets the button backgrounds and starts the first fetch.
	onClick(btnGame);

	getButtonBack().setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.push_down_in,
			R.anim.push_down_out);
	    }
	});
    }

    @Override
    public void onClick(View v) {
	String date;
	switch (v.getId()) {
	case R.id.btn_club_event_game:
	    currentTag = GAME;
	    btnGame.setBackgroundResource(R.drawable.btn_left_fill);
	    btnyqiu.setBackgroundResource(R.drawable.btn_right);
	    // Request date is the first of the shown month with no zero padding on the month, e.g.
	    // month index 2 gives a string ending in -3-01.
	    date = mView.getYear() + "-" + (mView.getMonth() + 1) + "-" + "01";
	    // Clearing first keeps marks from the previous tag or month off the grid until getData
	    // refills it.
	    clearCal(calDate);
	    if (cityCode != null) {
		if (ceg == null) {
		    ceg = new CityEventGet(this, cityCode, date, currentTag);
		    ceg.setListener(this);
		} else {
		    ceg.update(cityCode, date, currentTag);
		}
	    }
	    break;
	case R.id.btn_club_event_ball:
	    currentTag = YUEQIU;
	    btnyqiu.setBackgroundResource(R.drawable.btn_right_fill);
	    btnGame.setBackgroundResource(R.drawable.btn_left);
	    date = mView.getYear() + "-" + (mView.getMonth() + 1) + "-" + "01";
	    clearCal(calDate);
	    if (cityCode != null) {
		if (ceg == null) {
		    ceg = new CityEventGet(this, cityCode, date, currentTag);
		    ceg.setListener(this);
		} else {
		    ceg.update(cityCode, date, currentTag);
		}
	    }
	    break;
	case R.id.iv_club_event_left:
	    mView.previousMonth();
	    // initCells builds a new grid for the new month, so the adapter below must be handed it
	    // through update.
	    calDate = mView.initCells();
	    tvDate.setText(mView.getYear() + "年" + (mView.getMonth() + 1) + "月");
	    date = mView.getYear() + "-" + (mView.getMonth() + 1) + "-" + "01";
	    clearCal(calDate);
	    if (cityCode != null) {
		if (ceg == null) {
		    ceg = new CityEventGet(this, cityCode, date, currentTag);
		    ceg.setListener(this);
		} else {
		    ceg.update(cityCode, date, currentTag);
		}
	    }

	    if (cea != null) {
		cea.update(calDate, currentTag);
	    } else {
		cea = new ClubEventLvAdapter(this, calDate, this, currentTag);
		lvCal.setAdapter(cea);
	    }
	    break;
	case R.id.iv_club_event_right:
	    mView.nextMonth();
	    calDate = mView.initCells();
	    tvDate.setText(mView.getYear() + "年" + (mView.getMonth() + 1) + "月");
	    date = mView.getYear() + "-" + (mView.getMonth() + 1) + "-" + "01";
	    clearCal(calDate);
	    if (cityCode != null) {
		if (ceg == null) {
		    ceg = new CityEventGet(this, cityCode, date, currentTag);
		    ceg.setListener(this);
		} else {
		    ceg.update(cityCode, date, currentTag);
		}
	    }
	    if (cea != null) {
		cea.update(calDate, currentTag);
	    } else {
		cea = new ClubEventLvAdapter(this, calDate, this, currentTag);
		lvCal.setAdapter(cea);
	    }
	    break;
	case R.id.tv_club_event_place:
	    locationDialog.show();
	    break;
	case R.id.iv_club_event_place_write:
	    // Without a logged-in member the login screen opens instead of the publishing screen.
	    if (MainApplication.getInstance().getMember() == null) {
		new startIntent(this, LoginActivity.class, this,
			StartMode.ON_NEXT_ON);
	    } else {
		new startIntent(this, AddEventActivity.class);
	    }
	    break;

	default:
	    break;
	}
    }

    @Override
    public void clickCal(int position, int pos) {
	// 向下传一个bundle,cal是当前的日历，sort当前的运动
	_calendar cal = calDate[position][pos];
	// Cells whose getWhichMonth is not CURRENT_MOUNT are ignored.
	if (cal.getWhichMonth() == CURRENT_MOUNT) {
	    Bundle bundle = new Bundle();
	    bundle.putSerializable("cal", cal);
	    bundle.putString("sort", currentTag);
	    new startIntent(this, CalEventListActivity.class, bundle);
	}
    }

    @Override
    public void getData(Object obj, String message) {

	// Any message from the loader is shown as a long toast, even when data also arrives.
	if (message != null) {
	    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	// Only an Event[] result updates the screen; any other object, including null, leaves the grid
	// as cleared before the fetch.
	if (obj != null && obj instanceof Event[]) {
	    event = (Event[]) obj;

	    // Days are marked first so the adapter update below redraws cells with their new flags and
	    // lists.
	    init(calDate, event);
	    if (cea != null) {
		cea.update(calDate, currentTag);
	    } else {
		cea = new ClubEventLvAdapter(this, calDate, this, currentTag);
		lvCal.setAdapter(cea);
	    }
	    // The title adapter is created once and refreshed afterwards; setAdapter still runs each
	    // time.
	    if (ceta == null) {
		ceta = new ClubEventTitleAdapter(this, event, currentTag);
	    } else {
		ceta.update(event, currentTag);
	    }
	    lvEventTitle.setAdapter(ceta);
	    sl.setListViewHeight(lvEventTitle);
	}

    }

    private void clearCal(_calendar[][] calDate) {
	// Resets every cell to no event and an empty list; each row is taken to have as many cells as
	// the first.
	for (int x = 0; x < calDate.length; x++) {
	    for (int y = 0; y < calDate[0].length; y++) {
		calDate[x][y].setEvent(false);
		calDate[x][y].getEventList().clear();
	    }
	}
    }

    /**
     * 初始化日程
     * 
     * @param calDate
     * @param event
     */
    @SuppressLint("SimpleDateFormat")
    private void init(_calendar[][] calDate, Event[] event) {
	// For each event with both dates, the text before the first space of each date is parsed as
	// yyyy-MM-dd, and every current-month cell whose date lies between them gets the flag and the
	// event; an event from the 3rd to the 5th lands in three cells.
	if (event.length > 0 && event != null) {
	    clearCal(calDate);
	    for (int i = 0; i < event.length; i++) {
		if (event[i].getStartDate() != null
			&& event[i].getEndDate() != null) {
		    String eStartDay = event[i].getStartDate();
		    String sDay = eStartDay.split(" ")[0];
		    String eEndDay = event[i].getEndDate();
		    String eDay = eEndDay.split(" ")[0];
		    for (int j = 0; j < calDate.length; j++) {
			for (int w = 0; w < calDate[0].length; w++) {
			    if (calDate[j][w].getWhichMonth() == CURRENT_MOUNT) {

				SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd");
				String year = String.valueOf(calDate[j][w]
					.getYear());
				String month;
				// Month and day are padded to two digits so the string matches yyyy-MM-dd; month
				// index 2 and day 7 give -03-07.
				if (String
					.valueOf(calDate[j][w].getMonth() + 1)
					.length() <= 1) {
				    month = "0"
					    + String.valueOf(calDate[j][w]
						    .getMonth() + 1);
				} else {
				    month = String.valueOf(calDate[j][w]
					    .getMonth() + 1);
				}
				String day;
				if (String.valueOf(calDate[j][w].getDay())
					.length() <= 1) {
				    day = "0"
					    + String.valueOf(calDate[j][w]
						    .getDay());
				} else {
				    day = String.valueOf(calDate[j][w].getDay());
				}
				String dateNow = year + "-" + month + "-" + day
					+ "";

				if (dateNow != null) {
				    // A date that fails to parse prints its stack trace and skips only this cell;
				    // the loop goes on with the next cell.
				    try {
					Date dtStart = df.parse(sDay);
					Date dtEnd = df.parse(eDay);
					Date dtCal = df.parse(dateNow);

					// Both ends are inclusive, so a one-day event whose start and end are the same
					// marks that single day.
					if (dtCal.getTime() <= dtEnd.getTime()
						&& dtCal.getTime() >= dtStart
							.getTime()) {
					    calDate[j][w].setEvent(true);
					    calDate[j][w].getEventList().add(
						    event[i]);
					}
				    } catch (Exception exception) {
					exception.printStackTrace();
				    }

				}
			    }
			}
		    }
		}
	    }
	}
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
	    long arg3) {
	Bundle bundle = new Bundle();
	// Position matches event because the title adapter was built from this same array in getData.
	bundle.putSerializable("event", event[position]);
	new startIntent(this, ClubEventDetailActivity.class, bundle);
	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void locationDialog() {
	LayoutInflater inflater = LayoutInflater.from(this);
	locationView = inflater.inflate(R.layout.cal_location_dialog, null);
	locationView.findViewById(R.id.btnClose).setOnClickListener(
		new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			locationDialog.dismiss();
		    }
		});
	calListView = (ListView) locationView.findViewById(R.id.cal_loc_lv);
	List<Province> list = new ArrayList<Province>();
	// Copying into provinces lets the list positions below index exactly the entries handed to
	// CalLocAdapter.
	for (int i = 0; i < MainApplication.getInstance().provinces.length; i++) {
	    list.add(MainApplication.getInstance().provinces[i]);
	}
	provinces = list.toArray(new Province[list.size()]);
	calListView.setAdapter(new CalLocAdapter(this, provinces));
	calListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
		    long arg3) {
		tvCityName.setText(provinces[pos].getProvince());
		// A province with no cities or a null first code only changes the label: no fetch starts
		// and the dialog stays open; otherwise the first city's code becomes cityCode.
		if (provinces[pos].getCities().length > 0
			&& provinces[pos].getCities()[0].getCode() != null) {
		    cityCode = provinces[pos].getCities()[0].getCode();
		    String date = mView.getYear() + "-" + (mView.getMonth() + 1)
			    + "-" + "01";
		    clearCal(calDate);
		    if (ceg == null) {
			ceg = new CityEventGet(MainEventCalActivity.this,
				cityCode, date, currentTag);
			ceg.setListener(MainEventCalActivity.this);
		    } else {
			ceg.update(cityCode, date, currentTag);
		    }
		    locationDialog.dismiss();
		}
	    }
	});

	locationDialog = new Dialog(this, R.style.planDialog);
	locationDialog.setCancelable(true);
	locationDialog.setContentView(locationView);

	Window dialogWindow = locationDialog.getWindow();
	WindowManager m = getWindowManager();
	Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
	android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
	// E.g. a 1280 by 720 pixel display gives a dialog 1024 high and 648 wide; the casts drop any
	// fraction.
	p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
	p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
	dialogWindow.setAttributes(p);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back finishes with the same down animation as the title-bar back button and consumes the
	// key.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    finish();
	    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	    return true;
	}
	return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Analytics calls run only when PRODUCTION_MODEL is false.
	if (!AndroidServerFactory.PRODUCTION_MODEL) {
	    MobclickAgent.onResume(this);
	    StatService.onResume(this);
	}
	// Refetches on each resume for the shown month, city and tag; on first start this follows the
	// fetch already made from findView.
	String date = mView.getYear() + "-" + (mView.getMonth() + 1) + "-"
		+ "01";
	clearCal(calDate);
	if (cityCode != null) {
	    if (ceg == null) {
		ceg = new CityEventGet(this, cityCode, date, currentTag);
		ceg.setListener(this);
	    } else {
		ceg.update(cityCode, date, currentTag);
	    }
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
