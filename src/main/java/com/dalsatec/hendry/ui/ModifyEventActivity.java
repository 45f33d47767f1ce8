/*
 * Edits an existing event passed in as the serialized "event" extra, showing one of two forms
 * chosen by its category "g" or "i". init fills the chosen form and shows the event's existing
 * pictures. The image button opens a camera/gallery dialog, and each result is stored or decoded,
 * shown as a thumbnail and sent through one shared UploadPost. Finished uploads come back to
 * getData as PicAndVideo and are appended to picArrayList, which the confirm button copies into
 * the event before ModifyEventPost submits it. A Status of "success" then closes the screen.
 */
package com.dalsatec.hendry.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.ModifyEventPost;
import com.dalsatec.hendry.asynctask.UploadPost;
import com.dalsatec.hendry.entity.Detail;
import com.dalsatec.hendry.entity.Event;
import com.dalsatec.hendry.entity.PicAndVideo;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**修改活动**/
public class ModifyEventActivity extends ModelActivity implements OnAsyncTaskUpdateListener,View.OnClickListener{

	/**
	 * Only one of these two layouts is made visible, according to the event category; the other is
	 * set to GONE.
	 */
	private LinearLayout gameLayout;
	private LinearLayout yueLayout;
	private Button btnSure;
	private Button btnAddImg;
	private LinearLayout llMoreImg;
	private Dialog cameraDialog;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final int CAMERA = 1; // 拍摄照片返回code
	private final int PICS = 2; // 图片相册返回code
	/**
	 * Created on the first new picture and reused through update() afterwards, so every upload
	 * reports back to this activity's getData.
	 */
	private UploadPost up;
	/**
	 * Holds URL strings for the event's existing pictures and Drawables for newly added ones; its
	 * size is the picture count that is compared against five.
	 */
	private ArrayList<Object> soureArrayList = new ArrayList<Object>();//图片source
	/**
	 * Detail entries for existing pictures plus one per finished upload; copied into the event
	 * when a game event is submitted.
	 */
	private ArrayList<Detail> picArrayList = new ArrayList<Detail>();//原先的图片pic
	/**
	 * Stays null when the intent has no extras; the forms are then left unfilled and the confirm
	 * button does nothing.
	 */
	private Event event;
	private ImageLoader imageLoader;
	
	//游戏
	private EditText etTitle;
	private EditText etPlace;
	private EditText etPhone;
	private EditText etDetail;
	private TextView tvBeginTime;//开始时间
	private TextView tvEndTime;//结束时间
	//约球
	private EditText etYueTitle;
	private EditText etYuePlace;
	private EditText etYuePhone;
	private EditText etYueDetail;
	private TextView tvYueBeginTime;//开始时间
	private TextView tvYueEndTime;//结束时间
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Error reporting to the analytics SDK is switched on only outside production mode.
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.event_modify_layout);
		setTitle(getResources().getString(R.string.modify_event));
		// init must run before register, because register attaches its listener to btnSure, which
		// init creates.
		init();
		register();
	}
	
	private void register() {
		btnSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The keyboard is hidden before validation so the toasts it may show are not
				// hidden behind it.
				closeSoftInput();
				if (null != event) {
					if (event.getCategory().equals("g")) {//游戏活动
						if (isAddGameEvent()) {
							// A missing member opens the login screen instead of posting; the form
							// contents stay in place for another try.
							if (MainApplication.getInstance().getMember()== null) {//未登录
								new startIntent(ModifyEventActivity.this,LoginActivity.class);
							}else {
								event.setsDate(tvBeginTime.getText().toString());
								event.seteDate(tvEndTime.getText().toString());
								event.setTitle(etTitle.getText().toString());
								event.setWho("club");
								event.setTel(etPhone.getText().toString());
								event.setPlace(etPlace.getText().toString());
								// The picker text goes into sDate and eDate, while startDate and
								// endDate, which init used to fill the form, are cleared, so the
								// event sent holds its times only in the former pair.
								event.setEndDate(null);
								event.setStartDate(null);
								if (etDetail.getText() != null) {
									event.setWhat(etDetail.getText().toString());
								}
								// With no pictures the details array is left as it was loaded.
								if (picArrayList.size()>0) {
									Detail[] detail = new Detail[picArrayList.size()];
									picArrayList.toArray(detail);
									event.setDetails(detail);
								}
								// The post receives the edited event and its id; its result
								// arrives in getData through the listener set here.
								new ModifyEventPost(ModifyEventActivity.this, event, event.getId()).setListener(ModifyEventActivity.this);
							}
						}
					}else if (event.getCategory().equals("i")) {//约球活动
						if (isAddYueEvent()) {
							if (MainApplication.getInstance().getMember()== null) {//未登录
								new startIntent(ModifyEventActivity.this,LoginActivity.class);
							}else {
								event.setsDate(tvYueBeginTime.getText().toString());
								event.seteDate(tvYueEndTime.getText().toString());
								event.setTitle(etYueTitle.getText().toString());
								event.setWho("club");
								event.setTel(etYuePhone.getText().toString());
								event.setPlace(etYuePlace.getText().toString());
								event.setEndDate(null);
								event.setStartDate(null);
								if (etYueDetail.getText() != null) {
									event.setWhat(etYueDetail.getText().toString());
								}
								// This branch does not copy picArrayList, so the event's details
								// stay as they were received.
								new ModifyEventPost(ModifyEventActivity.this, event, event.getId()).setListener(ModifyEventActivity.this);
							}
						}
					}
				}
			}
		});
	}

	/**初始化活动信息**/
	private void init() {
		// getSerializable returns whatever was stored under "event"; a missing key leaves event
		// null.
		if (getIntent().getExtras() != null) {
			event = (Event) getIntent().getExtras().getSerializable("event");
		}
		imageLoader = new ImageLoader(this);
		// Placeholder that ImageLoader uses for thumbnails until a remote picture is available.
		imageLoader.setDefaultBackgroup(R.drawable.default_user);
		
		gameLayout = (LinearLayout)findViewById(R.id.layout_game);
		yueLayout = (LinearLayout)findViewById(R.id.layout_yueqiu);
		btnSure = getButton(R.drawable.club_topic_publish_sure);
		btnSure.setText(getResources().getString(R.string.published));
		btnSure.setTextColor(getResources().getColor(R.color.white));
		llMoreImg = (LinearLayout)findViewById(R.id.ll_club_topic_publish_img);
		btnAddImg = (Button)findViewById(R.id.btn_club_topic_publish_more_img);
		btnAddImg.setOnClickListener(this);
		
		etTitle = (EditText)findViewById(R.id.et_add_event_game_title);
		etPlace = (EditText)findViewById(R.id.et_add_event_game_address);
		etPhone = (EditText)findViewById(R.id.et_add_event_game_phone);
		etDetail = (EditText)findViewById(R.id.et_add_event_game_detail);
		tvBeginTime = (TextView)findViewById(R.id.tv_add_event_game_begin_time);
		tvBeginTime.setOnClickListener(this);
		tvEndTime = (TextView)findViewById(R.id.tv_add_event_game_end_time);
		tvEndTime.setOnClickListener(this);
		
		// The picker dialog is built once and reused; both of its options are routed to this
		// activity's onClick.
		cameraDialog = new Dialog(this, R.style.planDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.add_log_camerachoose, null);
		view.findViewById(R.id.txtcamera).setOnClickListener(this);
		view.findViewById(R.id.txtUsePic).setOnClickListener(this);
		cameraDialog.setContentView(view);
		
		etYueTitle = (EditText)findViewById(R.id.et_add_event_yue_title);
		etYuePlace = (EditText)findViewById(R.id.et_add_event_yue_address);
		etYuePhone = (EditText)findViewById(R.id.et_add_event_yue_phone);
		etYueDetail = (EditText)findViewById(R.id.add_event_yue_etContent);
		tvYueBeginTime = (TextView)findViewById(R.id.tv_add_event_yue_begin_time);
		tvYueEndTime = (TextView)findViewById(R.id.tv_add_event_yue_end_time);
		tvYueBeginTime.setOnClickListener(this);
		tvYueEndTime.setOnClickListener(this);
		
		// Any category other than "g" or "i" leaves both layouts as the XML declares them and
		// fills neither form.
		if (null != event) {
			if (event.getCategory().equals("g")) {//显示游戏活动
				gameLayout.setVisibility(View.VISIBLE);
				yueLayout.setVisibility(View.GONE);
				initGameLayout();
			}else if (event.getCategory().equals("i")) {//显示约球活动
				yueLayout.setVisibility(View.VISIBLE);
				gameLayout.setVisibility(View.GONE);
				initYueLayout();
			}
		}
	}
	
	/**约球活动显示**/
	private void initYueLayout() {
		if (event.getTitle() != null) {
			etYueTitle.setText(event.getTitle());
		}
		if (event.getPlace() != null) {
			etYuePlace.setText(event.getPlace());
		}
		if (event.getTel() != null) {
			etYuePhone.setText(event.getTel());
		}
		if (event.getWhat() != null) {
			etYueDetail.setText(event.getWhat());
		}
		// Both forms are filled from startDate and endDate, whereas submission writes sDate and
		// eDate.
		if (event.getStartDate() != null) {
			tvYueBeginTime.setText(event.getStartDate());
		}
		if (event.getEndDate() != null) {
			tvYueEndTime.setText(event.getEndDate());
		}
		
	}

	/**游戏活动显示**/
	private void initGameLayout() {
		if (event.getTitle() != null) {
			etTitle.setText(event.getTitle());
		}
		if (event.getPlace() != null) {
			etPlace.setText(event.getPlace());
		}
		if (event.getTel() != null) {
			etPhone.setText(event.getTel());
		}
		if (event.getWhat() != null) {
			etDetail.setText(event.getWhat());
		}
		if (event.getStartDate() != null) {
			tvBeginTime.setText(event.getStartDate());
		}
		if (event.getEndDate() != null) {
			tvEndTime.setText(event.getEndDate());
		}
		// Every detail goes into picArrayList so it is submitted again, but only non-null values
		// become thumbnails; for example, three details with one null value give picArrayList
		// three entries and soureArrayList two.
		Detail[] details = event.getDetails();
		if (null != details && details.length > 0) {
			for (int i = 0; i < details.length; i++) {
				picArrayList.add(details[i]);
				if (details[i].getValue() != null) {
					soureArrayList.add(details[i].getValue());
				}
			}
			 //添加图片
			addCameraSourceView(llMoreImg, soureArrayList);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_event_game_begin_time://开始时间
			// Each click builds a fresh picker that writes the chosen date and time straight into
			// the given TextView.
			DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(this);
			dateTimePicKDialog.dateTimePicKDialog(tvBeginTime);
			break;
		case R.id.tv_add_event_game_end_time://结束时间
			DateTimePickerDialog dateTimePicKDialog2 = new DateTimePickerDialog(this);
			dateTimePicKDialog2.dateTimePicKDialog(tvEndTime);
			break;
		case R.id.btn_club_topic_publish_more_img://添加图片
			cameraDialog.show();
			break;
		case R.id.tv_add_event_yue_begin_time://开始时间
			DateTimePickerDialog dateTimePicKDialog1 = new DateTimePickerDialog(this);
			dateTimePicKDialog1.dateTimePicKDialog(tvYueBeginTime);
			break;
		case R.id.tv_add_event_yue_end_time://结束时间
			DateTimePickerDialog dateTimePicKDialog3 = new DateTimePickerDialog(this);
			dateTimePicKDialog3.dateTimePicKDialog(tvYueEndTime);
			break;
		case R.id.txtcamera://使用相机
			cameraDialog.dismiss();
			// The limit is checked by equality with five, so the dialog is dismissed and nothing
			// is started while five pictures are present.
			if(soureArrayList.size()==5){
				Toast.makeText(this, "已达到图片最大数", Toast.LENGTH_SHORT).show();
				return;
			}
			// With no output URI, the camera app returns only a small bitmap in the "data" extra,
			// which onActivityResult reads.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, CAMERA);
			break;
		case R.id.txtUsePic://使用相册
			cameraDialog.dismiss();
			if(soureArrayList.size()==5){
				Toast.makeText(this, "已达到图片最大数", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, PICS);
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CAMERA:
			switch (resultCode) {
			case RESULT_OK:
				// The file name is a 14-digit timestamp down to the second, so two shots within
				// the same second would share one path.
				SimpleDateFormat form = new SimpleDateFormat("yyyyMMddHHmmss");
				Date curDate = new Date();
				String picName = form.format(curDate);
				String sdcardPath = null;
				File file = null;
				
				// External storage is used when it is mounted, otherwise the app cache directory;
				// both get a hendry/pic subfolder, created on demand.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断有无SD卡
					File sdcardDir = Environment.getExternalStorageDirectory(); // 父目录
					sdcardPath = sdcardDir.getAbsolutePath()+ "/hendry/pic";
					file = new File(sdcardPath);
				} else {
					File sdcardDir = getCacheDir(); // 父目录
					sdcardPath = sdcardDir.getAbsolutePath() + "/hendry/pic";
					file = new File(sdcardPath);
				}
				if (!file.exists()) {//是否存在图片目录
					file.mkdirs();
				}
				
				String cameraPath = sdcardPath + "/" + picName + ".jpg";
				FileOutputStream b = null;
				// Reads the thumbnail bitmap that the camera app returns under the "data" extra.
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				try {
					b = new FileOutputStream(cameraPath);
					// The bitmap is written at full JPEG quality first, so the upload below sends
					// the saved file rather than the in-memory bitmap.
					bm.compress(Bitmap.CompressFormat.JPEG, 100, b);
					Drawable drawable = new BitmapDrawable(bm);
					soureArrayList.add(drawable);
					addCameraView(llMoreImg, drawable);
					// The first picture creates the uploader and sets its listener; later pictures
					// reuse it through update().
					if (up == null) {
						up = new UploadPost(this,"event", new File(cameraPath));
						up.setListener(this);
					} else {
						up.update("event",new File(cameraPath));
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					Toast.makeText(this, "内存不足", Toast.LENGTH_SHORT).show();// 瓶颈机型 内存不足
					if (bm != null) {
						bm.recycle();
					}
					System.gc();
				} finally {
					// The stream is flushed and closed in every case, including after a failed
					// compress.
					if (b != null) {
						try {
							b.flush();
							b.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
			break;
		case PICS:
			switch (resultCode) {
			case RESULT_OK:
				// The picked URI is resolved to a file path by reading the "_data" column of the
				// first row of the content query.
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				Cursor cursor = cr.query(uri, null, null, null, null);
				cursor.moveToFirst();
				cursor.moveToFirst();
				String picPath = cursor.getString(cursor.getColumnIndex("_data"));
				cursor.close();
				Bitmap b = null;
				Drawable drawable;
				try {
					// The file is decoded at full size; an OutOfMemoryError is caught below and
					// leaves the picture list unchanged.
					b = BitmapFactory.decodeFile(picPath);
					drawable = new BitmapDrawable(b);
					soureArrayList.add(drawable);
					addCameraView(llMoreImg, drawable);
					if (up == null) {
						up = new UploadPost(this,"event", new File(picPath));
						up.setListener(this);
					} else {
						up.update("event",new File(picPath));
					}
				} catch (OutOfMemoryError e) {//图片过大
					Toast.makeText(this, "内存不足", Toast.LENGTH_SHORT).show();// 瓶颈机型 内存不足
					if (b != null) {
						b.recycle();
					}
					System.gc();
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Adds a 60x60 pixel thumbnail with 5-pixel side margins and always makes the add button
	 * visible again.
	 */
	public void addCameraView(LinearLayout llMoreImg,Drawable drawable){
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setBackgroundDrawable(drawable);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(60, 60);
		param.setMargins(5, 0, 5, 0);
		image.setLayoutParams(param);
		llMoreImg.addView(image);
		btnAddImg.setVisibility(View.VISIBLE);
	}
	
	/**添加图片**/
	public void addCameraSourceView(LinearLayout llMoreImg,List<Object> sourceStrList) {
		
		// The add button is hidden at five or more pictures; each source is cast to String, which
		// matches the URL strings init puts in.
		if(sourceStrList.size()>0){
			if(sourceStrList.size()>=5){
				btnAddImg.setVisibility(View.GONE);
			}else{
				btnAddImg.setVisibility(View.VISIBLE);
			}
			
			for (int i = 0; i < sourceStrList.size(); i++) {
					String sourceStr = (String)sourceStrList.get(i);
					ImageView image = new ImageView(this);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageLoader.setBackgroup(sourceStr, image);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(60, 60);
					param.setMargins(5, 0, 5, 0);
					image.setLayoutParams(param);
					llMoreImg.addView(image);
			}
		}
		
	}
	
	@Override
	public void getData(Object obj, String message) {
		// Any message from either post is toasted before the result object is examined.
		if (message != null) {
			Toast.makeText(this,message, Toast.LENGTH_LONG).show();
		}
		if (null != obj) {
			if (obj instanceof Status) {
				Status status = (Status) obj;
				// Only a "success" status closes the screen; any other status leaves the form open
				// for another try.
				if (status.getStatus().equals("success")) {
					Toast.makeText(this,"修改活动成功", Toast.LENGTH_LONG).show();
					finish();
				}
			}
			if (obj instanceof PicAndVideo) {
				PicAndVideo pv = (PicAndVideo) obj;
				// Each uploaded picture becomes a Detail named "pic" whose value is the returned
				// URL, so it is sent with the next submission.
				Detail detail = new Detail();
				detail.setName("pic");
				detail.setValue(pv.getUrl());
				picArrayList.add(detail);
				
				// soureArrayList already holds the new picture, so reaching five hides the add
				// button.
				if (soureArrayList.size() >= 5) {
					btnAddImg.setVisibility(View.GONE);
				}
			}
		}
		
	}
	
	/**关闭软键盘**/
	public void closeSoftInput(){
		InputMethodManager inputMethod = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		// Hiding is skipped when the input method is inactive or no focused view with a window
		// token exists.
		boolean isOpen = inputMethod.isActive();
		if(isOpen){// 隐藏软键盘
			if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
				((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	/**游戏活动验证标题、时间、地点、电话**/
	public boolean isAddGameEvent(){
		
		// Fields are checked in order (title, start, end, place, phone); the first blank one shows
		// a toast and returns false.
		if (etTitle.getText() == null || etTitle.getText().toString().trim().equals("")) {
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}else if(tvBeginTime.getText() == null || tvBeginTime.getText().toString().trim().equals("")){
			Toast.makeText(this, "起始日期不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}else if(tvEndTime.getText() == null || tvEndTime.getText().toString().trim().equals("")){
			Toast.makeText(this, "终止日期不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}else if(etPlace.getText() == null || etPlace.getText().toString().trim().equals("")){
			Toast.makeText(this, "活动地点不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}else if(etPhone.getText() == null || etPhone.getText().toString().trim().equals("")){
			Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
		
	}
	
	/**约球活动验证标题、时间、地点、电话**/
	public boolean isAddYueEvent(){
		
		// Same checks as the game form except the end time, which is not required here.
		if (etYueTitle.getText() == null || etYueTitle.getText().toString().trim().equals("")) {
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}else if(tvYueBeginTime.getText() == null || tvYueBeginTime.getText().toString().trim().equals("")){
			Toast.makeText(this, "起始日期不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}else if(etYuePlace.getText() == null || etYuePlace.getText().toString().trim().equals("")){
			Toast.makeText(this, "活动地点不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}else if(etYuePhone.getText() == null || etYuePhone.getText().toString().trim().equals("")){
			Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page statistics for both analytics SDKs are recorded only outside production mode,
		// mirrored in onPause.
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
