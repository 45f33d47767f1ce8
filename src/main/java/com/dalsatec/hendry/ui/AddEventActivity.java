/*
 * Builds and submits a new event from one of two forms: a match form (type "g"), open only to
 * members with at least one identity, and a meetup form (type "i"), which every other user is
 * switched to at startup. init wires the views and picks the starting form. onClick toggles forms
 * and opens the date pickers, the club picker and the photo chooser. onActivityResult stores the
 * chosen club id, or turns a captured or picked photo into a thumbnail and hands its file to an
 * upload task. Upload and post results both return through getData: an uploaded picture adds a
 * "pic" Detail that publishing copies into a match event, and a "success" Status closes the
 * screen. eventType, the two club ids and the picture lists are the state these callbacks share.
 */
package com.dalsatec.hendry.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.AddEventPost;
import com.dalsatec.hendry.asynctask.UploadPost;
import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.entity.Detail;
import com.dalsatec.hendry.entity.Event;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.PicAndVideo;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.DecodeUtil;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加活动界面
 */
public class AddEventActivity extends ModelActivity implements RadioGroup.OnCheckedChangeListener,OnAsyncTaskUpdateListener,View.OnClickListener{
	/**
	 * Begin, end and club views for both forms; publishing and the date checks read their
	 * displayed text back as the event's values.
	 */
	private TextView tvBeginTime,tvEndTime,tvClub,tvYueBeginTime,tvYueEndTime,tvYueClub;
	//权限选择
	private LinearLayout llTitle;
	//按钮
	private Button btnSure,btnAddImg,btnGame,btnYue;
	/**
	 * Container that addCameraView empties and refills with one thumbnail per picture in
	 * soureArrayList.
	 */
	private LinearLayout llMoreImg;
	private EditText etTitle,etPlace,etPhone,etDetail,
	etYueTitle,etYuePlace,etYuePhone,etYueDetail;
	/**
	 * Chooser with camera and gallery entries, built once in init and shown by the add-image
	 * button.
	 */
	private Dialog cameraDialog ;
	//拍照取值
	private final int CAMERA = 1;
	/**
	 * Request codes for startActivityForResult. CAMERA and PICS route photos. SELECTCLUB (3) is
	 * only sent to the club picker as its "clubSelect" extra, while SELECTCLUBGAME and
	 * SELECTCLUBYUE tell onActivityResult which form's club field to fill.
	 */
	private final int PICS = 2;
	private final int SELECTCLUB = 3;
	private final int SELECTCLUBGAME = 4;
	private final int SELECTCLUBYUE = 5;
	/**
	 * Replaced by a new Event on every accepted publish tap.
	 */
	private Event event;
	/**
	 * Null until the first photo arrives; that photo creates the task, and each later photo is
	 * passed to update on the same task.
	 */
	private UploadPost up;
	private Member member;
	/**
	 * Drawables shown as thumbnails; its size is the picture count checked against the limit of 5.
	 */
	private ArrayList<Object>
	soureArrayList = new ArrayList<Object>();
	/**
	 * Grows by one Detail each time getData receives an upload result, so it can hold fewer
	 * entries than soureArrayList while uploads are pending.
	 */
	private ArrayList<Detail> picArrayList = new ArrayList<Detail>();
	/**
	 * 0 means no club chosen; a picker result with no club also resets the id to 0.
	 */
	private int selectGameClubId = 0,selectYueClubId = 0;
	/**
	 * Copied from the application once in init and sent with either event type.
	 */
	private String cityCode;
	//活动类型——g比赛 i约赛
	private String eventType = "g";
	/**
	 * True only when the logged-in member has at least one identity; only then may the match form
	 * be selected.
	 */
	private boolean isAdmin = false;
	private LinearLayout gameLayout,yueLayout;
	/**
	 * Keyed by gallery file path and filled only by gallery picks; onDestroy recycles the bitmaps
	 * that are still reachable.
	 */
	public Map<String, SoftReference<Bitmap>> mImageCacheMap = new HashMap<String, SoftReference<Bitmap>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.add_event_layout);
		setTitle(getResources().getString(R.string.add_event));
		init();
		// Must follow init, because it attaches a listener to btnSure, which init creates.
		register();
	}

	private void register(){
		//发表活动
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard before validation, so the validation toasts are not covered.
				closeSoftInput();
				if(eventType.equals("g")){
					if(isAddGameEvent()){
						// The form is validated before the login check; with no logged-in member
						// the login screen opens and nothing is posted.
						if(MainApplication.getInstance().getMember() == null){
							new startIntent(AddEventActivity.this,LoginActivity.class);
						}else{
							member = MainApplication.getInstance().getMember();
							event = new Event();
							event.setMember(member);
							event.setsDate(tvBeginTime.getText().toString());
							event.seteDate(tvEndTime.getText().toString());
							event.setTitle(etTitle.getText().toString());
							event.setWho("club");
							event.setPlace(etPlace.getText().toString());
							event.setTel(etPhone.getText().toString());
							if(etDetail.getText() != null){
								event.setWhat(etDetail.getText().toString());
							}
							event.setCategory(eventType);
							event.setClubId(selectGameClubId);
							event.setCity(cityCode);
							// Copies only the upload URLs already reported through getData;
							// pictures whose upload has not returned are left out.
							Detail [] detail = new Detail[picArrayList.size()];
							picArrayList.toArray(detail);
							event.setDetails(detail);
							// This activity is the listener, so the post's Status arrives in
							// getData.
							new AddEventPost(AddEventActivity.this, event).setListener(AddEventActivity.this);
						}
					}
				}else if(eventType.equals("i")){
					// Builds the meetup event from the meetup fields; no picture details are
					// attached in this branch.
					if(isAddYueEvent()){
						if(MainApplication.getInstance().getMember() == null){
							new startIntent(AddEventActivity.this,LoginActivity.class);
						}else{
							member = MainApplication.getInstance().getMember();
							event = new Event();
							event.setMember(member);
							event.setsDate(tvYueBeginTime.getText().toString());
							event.seteDate(tvYueEndTime.getText().toString());
							event.setTitle(etYueTitle.getText().toString());
							event.setWho("club");
							event.setTel(etYuePhone.getText().toString());
							event.setPlace(etYuePlace.getText().toString());
							if(etYueDetail.getText() != null){
								event.setWhat(etYueDetail.getText().toString());
							}
							event.setCategory(eventType);
							event.setClubId(selectYueClubId);
							event.setCity(cityCode);
							new AddEventPost(AddEventActivity.this, event).setListener(AddEventActivity.this);
						}
					}
				}
			}
		});
	}
	
	private void init(){
		llTitle = (LinearLayout) findViewById(R.id.ll_club_event_title);
		//设置阴影图片为隐藏
		findViewById(R.id.imgTopShadow).setVisibility(View.GONE);
		//设置当前城市
		cityCode = MainApplication.getInstance().cityCode;
		btnGame = (Button) findViewById(R.id.btn_add_event_game);
		btnGame.setOnClickListener(this);
		btnYue = (Button) findViewById(R.id.btn_add_event_yueqiu);
		btnYue.setOnClickListener(this);
		gameLayout = (LinearLayout) findViewById(R.id.layout_game);
		yueLayout = (LinearLayout) findViewById(R.id.layout_yueqiu);
		//发表按钮
		btnSure = getButton(R.drawable.club_topic_publish_sure);
		btnSure.setText(getResources().getString(R.string.published));
		btnSure.setTextColor(getResources().getColor(R.color.white));
		//图片布局合集
		llMoreImg = (LinearLayout) findViewById(R.id.ll_club_topic_publish_img);
		//添加图片按钮
		btnAddImg = (Button) findViewById(R.id.btn_club_topic_publish_more_img);
		btnAddImg.setOnClickListener(this);
		//比赛相关
		etTitle = (EditText) findViewById(R.id.et_add_event_game_title);
		etPlace = (EditText) findViewById(R.id.et_add_event_game_address);
		etPhone = (EditText) findViewById(R.id.et_add_event_game_phone);
		etDetail = (EditText) findViewById(R.id.et_add_event_game_detail);
		tvBeginTime = (TextView) findViewById(R.id.tv_add_event_game_begin_time);
		tvBeginTime.setOnClickListener(this);
		tvEndTime = (TextView) findViewById(R.id.tv_add_event_game_end_time);
		tvEndTime.setOnClickListener(this);
		tvClub = (TextView) findViewById(R.id.et_add_event_game_club);
		tvClub.setOnClickListener(this);

		cameraDialog = new Dialog(this, R.style.planDialog);
		View cameraShow  = LayoutInflater.from(this).inflate(R.layout.add_log_camerachoose, null);
		cameraShow.findViewById(R.id.txtcamera).setOnClickListener(this);
		cameraShow.findViewById(R.id.txtUsePic).setOnClickListener(this);
		cameraDialog.setContentView(cameraShow);
		// Both forms pre-fill the place from the application's current address when one is known.
		if(MainApplication.getInstance().mAddr !=null){
			etPlace.setText(MainApplication.getInstance().mAddr);
		}

		//约赛相关
		etYueTitle = (EditText) findViewById(R.id.et_add_event_yue_title);
		etYuePlace = (EditText) findViewById(R.id.et_add_event_yue_address);
		etYuePhone = (EditText) findViewById(R.id.et_add_event_yue_phone);
		etYueDetail = (EditText) findViewById(R.id.add_event_yue_etContent);
		tvYueBeginTime = (TextView) findViewById(R.id.tv_add_event_yue_begin_time);
		tvYueEndTime = (TextView) findViewById(R.id.tv_add_event_yue_end_time);
		tvYueBeginTime.setOnClickListener(this);
		tvYueEndTime.setOnClickListener(this);
		tvYueClub = (TextView) findViewById(R.id.et_add_event_yue_club);
		tvYueClub.setOnClickListener(this);
		if(MainApplication.getInstance().mAddr != null){
			etYuePlace.setText(MainApplication.getInstance().mAddr);
		}
		//用户没有登录或没有身份,只能发布约赛，不显示类型选择
		if(MainApplication.getInstance().getMember() != null){
			if(MainApplication.getInstance().getMember().getIdentitys() != null && MainApplication.getInstance().getMember().getIdentitys().length > 0){
				llTitle.setVisibility(View.VISIBLE);
				isAdmin = true;
				setTitle(getResources().getString(R.string.add_event));
			}else{
				llTitle.setVisibility(View.GONE);
				isAdmin = false;
				// Calling onClick directly runs the meetup case: it shows that layout and sets
				// eventType to "i", replacing the default "g".
				onClick(btnYue);
				setTitle(getResources().getString(R.string.add_event));
			}
		}else{
			llTitle.setVisibility(View.GONE);
			isAdmin = false;
			onClick(btnYue);
			setTitle(getResources().getString(R.string.add_event));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_event_game:
			// For non-admins, the toast is the only effect; the shown form and eventType stay as
			// they were.
			if(isAdmin){
				gameLayout.setVisibility(View.VISIBLE);
				yueLayout.setVisibility(View.GONE);
				eventType = "g";
				btnGame.setBackgroundResource(R.drawable.btn_left_fill);
				btnYue.setBackgroundResource(R.drawable.btn_right);
			}else{
				Toast.makeText(this, "您没有创建活动的权限", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_add_event_yueqiu:
			yueLayout.setVisibility(View.VISIBLE);
			gameLayout.setVisibility(View.GONE);
			eventType = "i";
			btnYue.setBackgroundResource(R.drawable.btn_right_fill);
			btnGame.setBackgroundResource(R.drawable.btn_left);
			break;
		case R.id.tv_add_event_game_begin_time:
			// Each tap makes a new picker that writes into the given view. isDateLegal later
			// parses that text with the pattern yyyy-MM-dd HH:mm, so the picker's output must
			// match that pattern.
			DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(this);
			dateTimePicKDialog.dateTimePicKDialog(tvBeginTime);
			break;
		case R.id.tv_add_event_game_end_time:
			DateTimePickerDialog endTimeDialog = new DateTimePickerDialog(this);
			endTimeDialog.dateTimePicKDialog(tvEndTime);
			break;
		case R.id.et_add_event_game_club:
			// Both club fields open the same picker with the same extras; only the request code
			// differs, and it routes the result to the right field.
			Intent clubIntent = new Intent(this,AllClubShowActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("clubSelect", SELECTCLUB);
			bundle.putString("from", "mainpublish");
			clubIntent.putExtras(bundle);
			startActivityForResult(clubIntent,SELECTCLUBGAME);
			break;
		case R.id.btn_club_topic_publish_more_img:
			cameraDialog.show();
			break;
			//约赛
		case R.id.tv_add_event_yue_begin_time:
			DateTimePickerDialog yueBeginTimeDialog = new DateTimePickerDialog(this);
			yueBeginTimeDialog.dateTimePicKDialog(tvYueBeginTime);
			break;
		case R.id.tv_add_event_yue_end_time:
			DateTimePickerDialog yueEndTimeDialog = new DateTimePickerDialog(this);
			yueEndTimeDialog.dateTimePicKDialog(tvYueEndTime);
			break;
		case R.id.et_add_event_yue_club:
			Intent yueClubIntent = new Intent(this,AllClubShowActivity.class);
			Bundle yueBundle = new Bundle();
			yueBundle.putInt("clubSelect", SELECTCLUB);
			yueBundle.putString("from", "mainpublish");
			yueClubIntent.putExtras(yueBundle);
			startActivityForResult(yueClubIntent,SELECTCLUBYUE);
			break;
		case R.id.txtcamera:
			cameraDialog.dismiss();
			// The limit counts pictures already shown, not finished uploads, so the sixth attempt
			// is refused even while uploads are in flight.
			if(soureArrayList.size() ==5)
			{
				Toast.makeText(this, "已达到图片最大数",Toast.LENGTH_SHORT).show();
			}
			else
			{
				// With no output URI, the camera returns only a small bitmap in the "data" extra,
				// which onActivityResult saves itself.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, CAMERA);
			}
			break;
		case R.id.txtUsePic:
			cameraDialog.dismiss();
			if(soureArrayList.size() ==5)
			{
				Toast.makeText(this, "已达到图片最大数",Toast.LENGTH_SHORT).show();
			}
			else
			{
				Intent pickIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pickIntent, PICS);
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat") 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
		super.onActivityResult(requestCode, resultCode, data);
		// A club pick that is cancelled or fails leaves the earlier choice in place.
		if(requestCode == SELECTCLUBGAME){
			switch (resultCode) {
			case Activity.RESULT_OK:
				Club club = pickedClub(data);
				tvClub.setText(club == null ? "" : club.getName());
				selectGameClubId = club == null ? 0 : club.getId();
				break;
			default:
				break;
			}	
		}

		if(requestCode == SELECTCLUBYUE){
			switch (resultCode) {
			case Activity.RESULT_OK:
				Club club = pickedClub(data);
				tvYueClub.setText(club == null ? "" : club.getName());
				selectYueClubId = club == null ? 0 : club.getId();
				break;
			default:
				break;
			}	
		}

		// Saves into hendry/pic under external storage when it is mounted, and otherwise under the
		// app's cache directory; the folder is created when it is missing.
		if(requestCode  == CAMERA)
		{
			switch (resultCode) {
			case Activity.RESULT_OK:
				String path  = "";
				File file; 
				if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
					File  sdRoot = Environment.getExternalStorageDirectory();  
					String dir = sdRoot.getAbsolutePath() + "/hendry/pic";
					file = new File(dir);
					path = dir;
				}else{
					File  root = getCacheDir();
					String dir = root.getAbsolutePath() + "/hendry/pic";
					file = new File(dir);
					path = dir;
				}
				if(!file.exists()){
					file.mkdirs();
				}  
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileOutputStream fOut = null;  
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");  
				Date date = new Date();  
				String filename = dateFormat.format(date);
				// The file name is the capture time to the second and is written inside the pic
				// folder.
				path += "/" + filename + ".jpg";  
				try {
					fOut = new FileOutputStream(path);
					// The thumbnail and upload happen only after the output stream opens. If the
					// stream cannot be opened, FileNotFoundException skips both and the picture is
					// lost silently.
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					Drawable drawable = new BitmapDrawable(bm);
					soureArrayList.add(drawable);
					addCameraView(llMoreImg, soureArrayList);
					// The camera path uploads under "discussion", while gallery picks use "event".
					if(up==null)
					{
						up = new UploadPost(this, "discussion", new File(path));
						up.setListener(this);
					}else{
						up.update("discussion", new File(path));
					}
				} catch (OutOfMemoryError E) {
					Toast.makeText(this, "内存不足", Toast.LENGTH_SHORT).show();
					if(bm != null){
						bm.recycle();
					}
					System.gc();
				} 
				catch (FileNotFoundException e) {  
					e.printStackTrace();  
				}finally{  
					// Runs on every path where the stream was opened, so the file is flushed and
					// closed even after an error.
					if(fOut != null){
						try {  
							fOut.flush();  
							fOut.close();  
						} catch (IOException e) {  
							e.printStackTrace();  
						}  
					}
				}  
				break;
			default:
				break;
			}	
		}else if(requestCode == PICS){
			switch (resultCode) {
			case Activity.RESULT_OK:

				// The chosen content URI is queried for its DATA column to get the file path that
				// is decoded and uploaded.
				Uri uri= data.getData();
				ContentResolver cr = this.getContentResolver();
				Cursor cursor = cr.query(uri, null, null, null, null);
				cursor.moveToFirst();
				cursor.moveToFirst();
				String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();
				Bitmap bitmap = null;
				try{
					// The bytes come from DecodeUtil.decodeBitmap for the path; the same call is
					// repeated to supply the length argument.
					bitmap =BitmapFactory.decodeByteArray(DecodeUtil.decodeBitmap(imgPath), 0, DecodeUtil.decodeBitmap(imgPath).length);
					// A soft reference lets the bitmap be reclaimed under memory pressure while
					// onDestroy can still recycle it.
					SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(bitmap);
					mImageCacheMap.put(imgPath , softRef);
					Drawable drawable = new BitmapDrawable(bitmap);
					soureArrayList.add(drawable);
					addCameraView(llMoreImg, soureArrayList);
					if(up==null)
					{
						up = new UploadPost(this, "event", new File(imgPath));
						up.setListener(this);
					}else{
						up.update("event", new File(imgPath));
					}
				}catch(OutOfMemoryError E){
					Toast.makeText(this, "内存不足", Toast.LENGTH_SHORT).show();
					if(bitmap != null){
						bitmap.recycle();
					}
				    System.gc();
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * The club picker returns the chosen clubs as "myclub" and "recomclub" lists; an event takes the first.
	 */
	@SuppressWarnings("unchecked")
	private Club pickedClub(Intent data) {
		// Checks "myclub" first and falls back to "recomclub"; a missing or empty list gives null,
		// which callers turn into an empty name and id 0.
		ArrayList<Club> clubs = (ArrayList<Club>) data.getExtras().getSerializable("myclub");
		if (clubs == null) {
			clubs = (ArrayList<Club>) data.getExtras().getSerializable("recomclub");
		}
		return clubs == null || clubs.isEmpty() ? null : clubs.get(0);
	}

	/**
	 * Rebuilds every thumbnail instead of appending one. Each image is 60 wide with 5 margin on
	 * both sides, so it takes 70; the container is size*70+20 wide, for example 3 pictures give
	 * 230 by 80. Entries that are not Drawables get a null background.
	 */
	public void addCameraView(LinearLayout llMoreImg,ArrayList<Object> soureArrayList)
	{
		//先清空组件
		llMoreImg.removeAllViews();
		LinearLayout.LayoutParams layoutLL = new LinearLayout.LayoutParams(soureArrayList.size() *70 + 20,80);
		llMoreImg.setLayoutParams(layoutLL);
		for(int i =0;i<soureArrayList.size();i++)
		{
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Drawable drawable = null;
			if(soureArrayList.get(i) instanceof Drawable)
			{
				drawable = (Drawable)soureArrayList.get(i);
			}
			img.setBackgroundDrawable(drawable);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(50 + 10, 50 +10);
			layout.setMargins(5, 0, 5, 0);
			img.setLayoutParams(layout);
			
			llMoreImg.addView(img);
		}
		// The add button is shown again after each rebuild; getData hides it once 5 pictures are
		// shown.
		btnAddImg.setVisibility(View.VISIBLE);
	}

	@Override
	public void getData(Object obj, String message) {
		if(message!=null)
		{
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		if(obj!=null){
			if(obj instanceof Status)
			{
				Status s  = (Status)obj;
				// Only "success" closes the screen, with a message chosen by eventType; any other
				// status leaves the form open for another try.
				if(s.getStatus().equals("success")){
					if(eventType.equals("g")){
						Toast.makeText(this, "添加比赛成功,正在审核中", Toast.LENGTH_LONG).show();
						finish();
					}else{
						Toast.makeText(this, "创建活动成功", Toast.LENGTH_LONG).show();
						finish();
					}
				}
			}
			// An upload result becomes a "pic" Detail holding its URL, ready for the next match
			// publish.
			if(obj instanceof PicAndVideo){
				PicAndVideo pic = (PicAndVideo)obj;
				Detail detail = new Detail();
				detail.setName("pic");
				detail.setValue(pic.getUrl());
				picArrayList.add(detail);
				// Hidden here as well as tested before capture, so the button disappears once the
				// fifth picture's upload returns.
				if(soureArrayList.size()>=5){
					btnAddImg.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Hides the keyboard only when the input method is active and the focused view has a window
	 * token; otherwise it does nothing.
	 */
	public void closeSoftInput(){

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen=imm.isActive();
	    if (isOpen)
	    {
	    	if(getCurrentFocus() != null){
	    		if(getCurrentFocus().getWindowToken()!=null){
	        		((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	        	}
	    	}
	    }
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}
	
	@SuppressLint("SimpleDateFormat")
	public boolean isDateLegal(){
		boolean flg =false;
		String sDate = tvBeginTime.getText().toString();
		String eDate = tvEndTime.getText().toString();
		SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date dt1 = df.parse(sDate);
			Date dt2 = df.parse(eDate);
			Date date = new Date();
			//起始时间大于当前时间
			if (dt1.before(date) || dt1.equals(date)) {
				Toast.makeText(AddEventActivity.this, "起始时间必须大于当前时间", Toast.LENGTH_SHORT).show();
			} else {
				//终止时间大于当前时间
				if (dt2.before(date) || dt2.equals(date)) {
					Toast.makeText(AddEventActivity.this, "结束时间不能小于当前时间", Toast.LENGTH_SHORT).show();
				} else {
					// 终止时间大于开始时间
					if (dt2.before(dt1) || dt2.equals(dt1)) {
						Toast.makeText(AddEventActivity.this, "结束时间必须大于起始时间", Toast.LENGTH_SHORT).show();
					}else{
						flg = true;
					}
				}
			} 
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return flg;
	}
	
	@SuppressLint("SimpleDateFormat")
	public boolean isYueDateLegal(){
		boolean flg =false;
		String sDate = tvYueBeginTime.getText().toString();
		String eDate = tvYueEndTime.getText().toString();
		SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date dt1 = df.parse(sDate);
			Date dt2 = df.parse(eDate);
			Date date = new Date();
			//起始时间大于当前时间
			if (dt1.before(date) || dt1.equals(date)) {
				Toast.makeText(AddEventActivity.this, "起始时间必须大于当前时间", Toast.LENGTH_SHORT).show();
			} else {
				//终止时间大于当前时间
				if (dt2.before(date) || dt2.equals(date)) {
					Toast.makeText(AddEventActivity.this, "结束时间不能小于当前时间", Toast.LENGTH_SHORT).show();
				} else {
					// 终止时间大于开始时间
					if (dt2.before(dt1) || dt2.equals(dt1)) {
						Toast.makeText(AddEventActivity.this, "结束时间必须大于起始时间", Toast.LENGTH_SHORT).show();
					}else{
						flg = true;
					}
				}
			} 
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return flg;
	}
	
	/**
	 * Checks title, start, end, date order, place and phone in that order; the first gap toasts
	 * and returns false. The detail text is optional.
	 */
	public boolean isAddGameEvent(){
		boolean flg = false;
		if(etTitle.getText() == null || etTitle.getText().toString().trim().equals("")){
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
		}else if(tvBeginTime.getText() == null || tvBeginTime.getText().toString().trim().equals("")){
			Toast.makeText(this, "起始日期不能为空", Toast.LENGTH_SHORT).show();
		}
		else if(tvEndTime.getText() == null || tvEndTime.getText().toString().trim().equals("")){
			Toast.makeText(this, "终止日期不能为空", Toast.LENGTH_SHORT).show();
		}
		else {
			if(!isDateLegal()){
			}else {
				if (etPlace.getText() == null || etPlace.getText().toString().trim().equals("")) {
					Toast.makeText(this, "活动地点不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if (etPhone.getText() == null || etPhone.getText().toString().trim().equals("")) {
						Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
					} else {
						flg = true;
					}
				}
			}
		}
		return flg;
	}
	
	/**
	 * Same order of checks as the match form, applied to the meetup fields.
	 */
	public boolean isAddYueEvent(){
		boolean flg = false;
		if(etYueTitle.getText() == null || etYueTitle.getText().toString().trim().equals("")){
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
		}else if(tvYueBeginTime.getText() == null || tvYueBeginTime.getText().toString().trim().equals("")){
			Toast.makeText(this, "起始日期不能为空", Toast.LENGTH_SHORT).show();
		}
		else if(tvYueEndTime.getText() == null || tvYueEndTime.getText().toString().trim().equals("")){
			Toast.makeText(this, "截止日期不能为空", Toast.LENGTH_SHORT).show();
		}
		else {
			if(!isYueDateLegal()){	
			}else {
				if (etYuePlace.getText() == null || etYuePlace.getText().toString().trim().equals("")) {
					Toast.makeText(this, "活动地点不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if (etYuePhone.getText() == null || etYuePhone.getText().toString().trim().equals("")) {
						Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
					} else {
						flg = true;
					}
				}
			}
		}
		return flg;
	}

	/**
	 * Analytics resume calls run only when PRODUCTION_MODEL is false, matching onPause.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
	}
	
	/**
	 * Recycles only gallery bitmaps whose soft references are still set; camera bitmaps were never
	 * put in the map.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for(String key : mImageCacheMap.keySet()){
			SoftReference<Bitmap> softRef = mImageCacheMap.get(key);
			if(softRef.get()!=null){
				softRef.get().recycle();
			}
		}
	
	}
}
