/*
 * Builds a venue booking screen with a seven-day date strip, two horizontal scroll views linked to
 * each other, and a SeatView grid of ROW by COL cells. onCreate records the screen size in the
 * static height and width fields. A background thread then posts a message whose handler runs
 * updateUI on the main thread. Each zoom change reported by SeatView rebuilds the column and row
 * labels at the new cell size.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.VenueBookGridViewAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.widget.HoriGridView;
import com.dalsatec.hendry.widget.ModelActivity;
import com.dalsatec.hendry.widget.SeatView;
import com.dalsatec.hendry.widget.SyncHorizontalScrollView;
import com.umeng.analytics.MobclickAgent;

public class VenueBookActivity extends ModelActivity {
	private VenueBookGridViewAdapter venueBookGridViewAdapter;
	private HoriGridView gridView;
	private SyncHorizontalScrollView scrollView1;
	private SyncHorizontalScrollView scrollView2;
	/**
	 * Grid size used to build the labels: 13 row labels "1:03" to "13:03" and 6 column labels "1号"
	 * to "6号".
	 */
	public static int ROW = 13;
	public static int COL = 6;
	private SeatView seatView;
	/**
	 * Screen pixel size, set in onCreate from the default display.
	 */
	public static int height;
	public static int width;
	StringBuilder seat = new StringBuilder();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Umeng error reporting runs only outside production mode, like the analytics calls in
		// onResume and onPause.
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.venuebook_layout);
		initView();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;
		// The thread only sends a message, so updateUI runs on the main looper after onCreate
		// returns rather than inside it.
		new Thread(runnable).start();
	}
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
	};
	/**
	 * Created along with the activity on the main thread, so handleMessage and the view changes in
	 * updateUI run there; an arg1 of 1 is the only case acted on.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:
				updateUI();
				break;

			default:
				break;
			}
		}
	};
	private void initView() {
		
		setTitle("皇冠台球");
		gridView = (HoriGridView) findViewById(R.id.horiGird);
		// The date strip: today and the next 6 days ("yyyy年MM月dd日", the adapter shows it without the year).
		String[] dates = new String[7], weeks = new String[7];
		Calendar day = Calendar.getInstance();
		for (int d = 0; d < 7; d++, day.add(Calendar.DATE, 1)) {
			dates[d] = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(day.getTime());
			weeks[d] = new SimpleDateFormat("EEEE", Locale.CHINA).format(day.getTime());
		}
		venueBookGridViewAdapter = new VenueBookGridViewAdapter(this, dates, weeks);
		gridView.setAdapter(venueBookGridViewAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Shows the tapped date's index as a toast.
				Toast.makeText(VenueBookActivity.this, position+"", Toast.LENGTH_SHORT).show();
			}
		});
        // Runs after the grid is attached, setting the adapter's i and then redrawing the grid.
        gridView.post(new Runnable() {
			
			@Override
			public void run() {
				venueBookGridViewAdapter.i = 7;
				gridView.notifyDataSetChanged();
			}
		});
        scrollView1 = (SyncHorizontalScrollView) findViewById(R.id.s1);
		scrollView2 = (SyncHorizontalScrollView) findViewById(R.id.s2);
		// Each scroll view is given the other, pairing them in both directions.
		scrollView1.setScrollView(scrollView2);
		scrollView2.setScrollView(scrollView1);
		
	}
	private void updateUI(){
		LinearLayout myView = (LinearLayout) findViewById(R.id.seatviewcont);
		// Old children are removed first, so a repeated call leaves a single SeatView.
		myView.removeAllViews();
		seatView = new SeatView(VenueBookActivity.this);  
        myView.addView(seatView);
        seatView.setOnSeatViewListener(new SeatView.OnSeatViewListener() {
			
			@Override
			public void ZoomChange(int zoom_width,int zoom_height) {
				// Labels follow the cell size: with zoom_height 80, each column label is an 80 by
				// 80 square and the row label strip is padded 80 pixels on the left.
				LinearLayout myView = (LinearLayout) findViewById(R.id.seatraw);
				myView.removeAllViews();
				for (int i = 0; i < COL; i++) {
					TextView textView = new TextView(VenueBookActivity.this);
					textView.setText((i+1)+"号");
					textView.setTextSize(14);
					textView.setGravity(Gravity.CENTER);
					textView.setTextColor(getResources().getColor(R.color.black));
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(zoom_height,zoom_height);  
					textView.setLayoutParams(params);
					myView.addView(textView);
				}
				LinearLayout myView2= (LinearLayout) findViewById(R.id.seatrow);
				myView2.removeAllViews();
				for (int i = 0; i < ROW; i++) {
					TextView textView = new TextView(VenueBookActivity.this);
					textView.setText((i+1)+":03");
					textView.setTextSize(15);
					textView.setGravity(Gravity.CENTER);
					textView.setTextColor(getResources().getColor(R.color.black));
					// Row labels take the cell width and keep their own height.
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(zoom_width,ViewGroup.LayoutParams.WRAP_CONTENT);   
					textView.setLayoutParams(params);
					myView2.addView(textView);
				}
				myView2.setPadding(zoom_height, 0, 10, 0);
			}
		});
	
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
