/*
 * Lets a logged-in member publish a text post, with optional photos and club tags, attached to the
 * Event passed in the launching intent. init reads the event and starts a ClubTagGet for its club.
 * getData turns the returned Tag[] into toggleable tag views. Each photo taken or picked is shown
 * as a thumbnail from soureArrayList and uploaded through one shared UploadPost, and every
 * returned PicAndVideo becomes a Detail in picArrayList. The publish button builds an Entry from
 * the text, picArrayList and the tags in tagSelect, then sends it with AddEntryPost; a Status of
 * "success" arriving in getData closes the screen.
 */
package com.dalsatec.hendry.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.AddEntryPost;
import com.dalsatec.hendry.asynctask.ClubTagGet;
import com.dalsatec.hendry.asynctask.UploadPost;
import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.entity.Detail;
import com.dalsatec.hendry.entity.DisTag;
import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.entity.Event;
import com.dalsatec.hendry.entity.Expression;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.PicAndVideo;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.entity.Tag;
import com.dalsatec.hendry.utils.DecodeUtil;
import com.dalsatec.hendry.utils.ExpressionUtil;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 发表帖子
 * 
 */
@SuppressLint("UseSparseArrays")
public class CreateNewInfoActivity extends ModelActivity implements OnClickListener, OnAsyncTaskUpdateListener {

	/**
	 * Read from the application in init; when it is null, publishing opens the login screen
	 * instead.
	 */
	private Member member;

	private EditText etContent;

	private Button btnSure;

	private Button brnPhoto;

	private Button btnExpress;

	private Button btnMoreImg;

	private AddEntryPost aep;

	/**
	 * Created for the first image only and reused through update() for later ones, so all uploads
	 * report to this activity as PicAndVideo results.
	 */
	private UploadPost up;

	/**
	 * Required: init reads it from the intent's "event" extra and takes the club id and shown
	 * value from it.
	 */
	private Event event;

	// 所选择的图片以及视频的声明
	private ArrayList<Object> soureArrayList = new ArrayList<Object>();
	// 返回的图片
	private ArrayList<Detail> picArrayList = new ArrayList<Detail>();

	// 表情工具类
	private ExpressionUtil expressionUtil;
	// 声明表情表中所有的内容
	private Expression[] expression;
	// 拍照
	private final int CAMERA = 1;
	// 用本地手机图片
	private final int PICS = 2;

	/** 显示表情页的控件 **/
	private PopupWindow popExpression;

	// 表情编号的正则
	public String zhengze = "f0[0-9]{2}|f10[0-7]";

	// 返回的状态
	private Status status;
	// 活动所属的俱乐部Id
	private int clubId;

	/**
	 * A single chooser dialog, built once in init, offering camera or gallery; both the photo
	 * button and the more-images button open it.
	 */
	private Dialog cameraDialog;

	private TextView tvVenues;
	/********************* 标签部分 ******************************/
	private ClubTagGet ctg;

	private Tag[] tag;

	private LinearLayout llTags;
	// 标签选择后几颗标签
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Tag> tagSelect = new HashMap<Integer, Tag>();
	/**
	 * Maps each tag's position to whether it is selected; tagSelect holds the selected Tag objects
	 * under the same position keys.
	 */
	private HashMap<Integer, Boolean> tagMap = new HashMap<Integer, Boolean>();

	// 在活动OnDestory()中释放图片内存
	public Map<String, SoftReference<Bitmap>> mImageCacheMap = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * setContentView must run before init because init looks up views, and init must run before
	 * registerListener because btnSure is created in init.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Error reporting and the analytics calls in onResume and onPause run only when the server
		// factory is not in production mode.
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			// 注册错误日志收集
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.create_new_info);
		setTitle(getResources().getString(R.string.addnewinfo));
		init();
		registerListener();
	}

	private void registerListener() {
		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeSoftInput();
				/**
				 * 内容一定要填
				 */
				if (etContent.getText() != null && !etContent.getText().toString().equals("")) {
					// A null member means nobody was logged in when init ran, so the else branch
					// sends the user to LoginActivity.
					if (member != null) {
						// Re-reads the member from the application so the entry carries the
						// current owner object.
						member = MainApplication.getInstance().getMember();
						Entry entry = new Entry();
						// The entry is typed "d" and linked to this screen's event through its id
						// as the value.
						entry.setEntry("d");
						entry.setValue(event.getId());
						Club club = new Club();
						club.setId(clubId);
						entry.setClub(club);
						entry.setContent(etContent.getText().toString());
						entry.setOwner(member);
						if (event.getCity() != null) {
							entry.setCity(event.getCity());
						}
						// Only images whose upload has already returned a URL are in picArrayList,
						// in the order the results arrived.
						Detail[] dls = new Detail[picArrayList.size()];
						for (int i = 0; i < picArrayList.size(); i++) {
							dls[i] = picArrayList.get(i);
						}
						entry.setDetails(dls);
						if (tagSelect.size() > 0) {
							DisTag[] disTagArr = new DisTag[tagSelect.size()];
							List<Tag> tagData = new ArrayList<Tag>();
							// Collects the selected tags in HashMap key order; for example,
							// selecting positions 0 and 2 yields two tags and then two DisTag
							// wrappers.
							for (Iterator iterator = tagSelect.keySet().iterator(); iterator.hasNext();) {
								int i = (Integer) iterator.next();
								tagData.add(tagSelect.get(i));
							}
							for (int i = 0; i < disTagArr.length; i++) {
								disTagArr[i] = new DisTag();
								disTagArr[i].setTag(tagData.get(i));
							}
							entry.setDisTags(disTagArr);
						}
						// The listener is set right after construction so the resulting Status is
						// delivered to getData.
						aep = new AddEntryPost(CreateNewInfoActivity.this, entry);
						aep.setListener(CreateNewInfoActivity.this);
					} else {
						new startIntent(CreateNewInfoActivity.this, LoginActivity.class);
					}
				} else {
					// Only an empty string is rejected here; text made only of spaces still
					// passes.
					Toast.makeText(CreateNewInfoActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Uses the same finish and slide-down animation as the hardware back key in onKeyDown.
		getButtonBack().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			}
		});
	}

	private void init() {
		member = MainApplication.getInstance().getMember();
		etContent = (EditText) findViewById(R.id.et_publish_topic);
		// The publish button comes from getButton with a drawable rather than from the layout, so
		// its label and colour are set here.
		btnSure = getButton(R.drawable.club_topic_publish_sure);
		btnSure.setText(getResources().getString(R.string.published));
		btnSure.setTextColor(getResources().getColor(R.color.white));
		brnPhoto = (Button) findViewById(R.id.btn_one);
		brnPhoto.setOnClickListener(CreateNewInfoActivity.this);
		btnExpress = (Button) findViewById(R.id.btn_express);
		btnExpress.setOnClickListener(CreateNewInfoActivity.this);
		btnMoreImg = (Button) findViewById(R.id.btn_club_topic_publish_more_img);
		llMoreImg = (LinearLayout) findViewById(R.id.ll_club_topic_publish_img);
		btnMoreImg.setOnClickListener(this);
		// Stays hidden until addCameraView shows it after the first image is added.
		btnMoreImg.setVisibility(View.GONE);
		cameraDialog = new Dialog(this, R.style.planDialog);
		View vg = LayoutInflater.from(this).inflate(R.layout.add_log_camerachoose, null);
		// 照相
		vg.findViewById(R.id.txtcamera).setOnClickListener(this);
		// 使用本地图片
		vg.findViewById(R.id.txtUsePic).setOnClickListener(this);
		cameraDialog.setContentView(vg);
		// 新建表情工具类
		expressionUtil = new ExpressionUtil();
		// 得到表情表中所有的内容
		expression = expressionUtil.getExpression(this, 1);

		// 活动部分
		tvVenues = (TextView) findViewById(R.id.tv_club_topic_publish_venes);
		// 标签部分
		llTags = (LinearLayout) findViewById(R.id.ll_club_topic_publish_tag);
		// 活动
		event = (Event) getIntent().getExtras().getSerializable("event");
		// 得到俱乐部Id
		clubId = event.getClubId();
		// 显示活动
		if (event.getPublicValue() != null) {
			tvVenues.setText(event.getPublicValue());
		} else {
			tvVenues.setText("");
		}
		// 初始化标签
		ctg = new ClubTagGet(this, clubId);
		ctg.setListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_club_topic_publish_more_img:
			// 点击第一个多图选择
			closeSoftInput();// 关闭键盘
			cameraDialog.show();
			break;
		case R.id.txtcamera:
			// 拍照
			cameraDialog.dismiss();
			// The five-image limit counts local images in soureArrayList and is checked before
			// launching, so the sixth request is refused.
			if (soureArrayList.size() == 5) {
				Toast.makeText(this, "已达到图片最大数", Toast.LENGTH_SHORT).show();
			} else {
				// No output file is given, so the camera returns its bitmap in the result extras
				// under "data".
				Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, CAMERA);
			}
			break;
		case R.id.txtUsePic:
			// 从相册里取
			cameraDialog.dismiss();
			if (soureArrayList.size() == 5) {
				Toast.makeText(this, "已达到图片最大数", Toast.LENGTH_SHORT).show();
			} else {
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, PICS);
			}
			break;
		case R.id.btn_one:
			// 图片
			closeSoftInput();// 关闭键盘
			cameraDialog.show();
			break;
		case R.id.btn_express:
			// 点击表情按钮的时候，这个时候我们去加载表情
			closeSoftInput();
			showEx(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the thumbnail row; it is assigned in init and redrawn by addCameraView.
	 */
	private LinearLayout llMoreImg;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CAMERA:
			// 拍照成功的
			switch (resultCode) {
			// Any result other than RESULT_OK, such as a cancel, is ignored.
			case RESULT_OK:
				String pathDir;// 目录文件夹
				File fileDir;// 目录文件夹

				// With external storage mounted, images go to the external root plus /hendry/pic;
				// otherwise they go to the app cache directory plus the same suffix.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File sdDir = null;
					// 外部存储可用
					sdDir = Environment.getExternalStorageDirectory();

					pathDir = sdDir.getAbsolutePath() + "/hendry/pic";
					fileDir = new File(pathDir);

				} else {
					// 否则使用缓存目录
					File cacheDir = this.getCacheDir();
					pathDir = cacheDir.getAbsolutePath() + "/hendry/pic";
					fileDir = new File(pathDir);
				}
				// mkdirs creates any missing parent folders along the path.
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}

				// 保存图片到本地手机里面。
				Bitmap bmp = (Bitmap) data.getExtras().get("data");
				FileOutputStream fos = null;
				// 拿到当前的系统时间
				SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				Date now = new Date();
				String timeStamp = timeStampFormat.format(now);
				// 使用时间戳来命名图片。
				String photoPath = pathDir + "/" + timeStamp + ".jpg";

				try {
					// File names have one-second resolution, so two captures within the same
					// second write to the same path.
					fos = new FileOutputStream(photoPath);
					// 使用将图片保存到本地的。
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);// （格式，图像质量，输出流）
					// 封装成Drawable用于显示
					Drawable fengMian = new BitmapDrawable(bmp);
					// 添加到图片数组里。
					soureArrayList.add(fengMian);
					// 显示图片
					addCameraView(llMoreImg, soureArrayList);

					// The upload result arrives later in getData as PicAndVideo and adds a Detail
					// to picArrayList.
					if (up == null) {
						up = new UploadPost(this, "discussion", new File(photoPath));
						up.setListener(this);
					} else {
						up.update("discussion", new File(photoPath));
					}
				} catch (OutOfMemoryError e) {
					Toast.makeText(this, "内存不足", Toast.LENGTH_SHORT).show();
					if (bmp != null) {
						bmp.recycle();
					}
					System.gc();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					// The stream is flushed and closed whether or not saving succeeded, and only
					// if it was opened.
					try {
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			break;
		case PICS:
			// 获取手机图片
			switch (resultCode) {
			case RESULT_OK:
				// The picked content Uri is queried for its "_data" column to get a file path that
				// can be decoded and uploaded.
				Uri selectedImage = data.getData();
				Cursor c = getContentResolver().query(selectedImage, null, null, null, null);
				c.moveToFirst();
				c.moveToFirst();

				String imagePath = c.getString(c.getColumnIndex("_data"));
				c.close();
				Bitmap bmp = null;
				try {
					// The image file is decoded through DecodeUtil.decodeBitmap bytes rather than
					// straight from the path.
					bmp = BitmapFactory.decodeByteArray(DecodeUtil.decodeBitmap(imagePath), 0, DecodeUtil.decodeBitmap(imagePath).length);
					// 缓存图片的软引用
					SoftReference<Bitmap> softBmp = new SoftReference<Bitmap>(bmp);
					// Only gallery bitmaps are cached here by path, and onDestroy recycles those
					// that are still reachable.
					mImageCacheMap.put(imagePath, softBmp);
					Drawable bm = new BitmapDrawable(bmp);
					// 添加到图片数组
					soureArrayList.add(bm);
					// 显示图片
					addCameraView(llMoreImg, soureArrayList);
					if (up == null) {
						up = new UploadPost(this, "discussion", new File(imagePath));
						up.setListener(this);
					} else {
						up.update("discussion", new File(imagePath));
					}
				} catch (OutOfMemoryError e) {
					Toast.makeText(this, "内存不足", Toast.LENGTH_SHORT).show();
					if (bmp != null) {
						bmp.recycle();// 回收图片内存
					}
					System.gc();
				}
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 展示表情页面
	 * 
	 * @param view
	 */
	private void showEx(View view) {
		// The popup is built once; later calls only reapply its settings and show it again.
		if (popExpression == null) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 得到标准宽度
			int stand_w = dm.widthPixels;
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View expressionView = mLayoutInflater.inflate(R.layout.plan_detail_expression_layout, null);
			GridView gv = (GridView) expressionView.findViewById(R.id.gvPlanDetailEx);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 10, 0, 10);
			gv.setLayoutParams(params);
			gv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					// The grid position indexes the expression array loaded in init, and both init
					// and saveExpression use the same group 1, so each cell maps to the matching
					// entry.
					popExpression.dismiss();
					String rc = expression[pos].getName();
					try {
						// 这个是往edittext追加的时候使用的。
						etContent.append(expressionUtil.getSpannaExpression(CreateNewInfoActivity.this, rc));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			expressionUtil.saveExpression(this, 1, gv);
			// The popup spans the full screen width measured above and wraps its height.
			popExpression = new PopupWindow(expressionView, stand_w, LayoutParams.WRAP_CONTENT);
		}
		// Being focusable lets the popup take touch and key input while it is shown, and it is
		// anchored to the bottom of the screen.
		popExpression.setBackgroundDrawable(getResources().getDrawable(R.drawable.plan_detail_expression_bg));
		popExpression.setFocusable(true);
		popExpression.setOutsideTouchable(false);
		popExpression.update();
		popExpression.setAnimationStyle(R.style.AnimBottom);
		popExpression.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Callback shared by three tasks, told apart by result type: Status from AddEntryPost,
	 * PicAndVideo from UploadPost and Tag[] from ClubTagGet. An error message is shown regardless
	 * of whether a result came with it.
	 */
	@Override
	public void getData(Object obj, String errorMsg) {
		if (errorMsg != null) {
			Toast.makeText(CreateNewInfoActivity.this, errorMsg, Toast.LENGTH_LONG).show();
		}
		if (obj != null) {
			if (obj instanceof Status) {
				status = (Status) obj;
				// Only a "success" status closes the screen; any other status leaves the draft
				// open.
				if (status.getStatus().equals("success")) {
					Toast.makeText(CreateNewInfoActivity.this, "添加资讯成功", Toast.LENGTH_LONG).show();
					finish();
				}
			}
			if (obj instanceof PicAndVideo) {
				// 保存上传后返回的图片地址
				PicAndVideo picAndVideo = (PicAndVideo) obj;
				Detail detail = new Detail();
				detail.setName("pic");
				detail.setValue(picAndVideo.getUrl());
				picArrayList.add(detail);
				// 控制图片最大数
				if (soureArrayList.size() >= 5) {
					btnMoreImg.setVisibility(View.GONE);
				}
			}
			if (obj instanceof Tag[]) {
				tag = (Tag[]) obj;
				for (int i = 0; i < tag.length; i++) {
					tag[i].setCrtDate(null);
					tag[i].setUpDate(null);
				}
				// 添加标签
				if (tag.length > 0) {
					addViewTags(llTags, tag);
				}
			}

		}
	}

	/**
	 * 关闭软键盘的方法
	 */
	public void closeSoftInput() {
		// Hides the keyboard only when the input method is active and some focused view has a
		// window token to hide it from.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		boolean isOpen = imm.isActive();
		if (isOpen) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 添加View到content里面去
	 */
	public void addCameraView(LinearLayout llContent, ArrayList<Object> imgs) {
		// 1.清空现在里面
		llContent.removeAllViews();
		// 動態改變LinearLayout的長度
		LayoutParams layoutParams = new LinearLayout.LayoutParams(imgs.size() * 70 + 20, 80);
		// The row grows with the image count: each thumbnail is 60 px plus 5 px margins on each
		// side, so three images give 3*70+20 = 230 px wide and 80 px high.
		llContent.setLayoutParams(layoutParams);
		// 2.遍歷
		for (int i = 0; i < imgs.size(); i++) {
			// 3.新建图片控件
			ImageView img = new ImageView(this);
			img.setScaleType(ScaleType.CENTER_CROP);
			Drawable drawable = null;
			// Items that are not Drawables get a null background, which shows an empty slot.
			if (imgs.get(i) instanceof Drawable) {
				drawable = (Drawable) imgs.get(i);
			}
			img.setBackgroundDrawable(drawable);
			LayoutParams params = new LayoutParams(60, 60);
			params.setMargins(5, 0, 5, 0);
			img.setLayoutParams(params);
			// 4.添加
			llContent.addView(img);
		}
		// Any call, including one with a full list, makes the add-more button visible.
		btnMoreImg.setVisibility(View.VISIBLE);
	}

	/**
	 * 添加标签
	 */
	public void addViewTags(LinearLayout llContent, final Tag[] tag) {
		// 1.清空现在里面
		llContent.removeAllViews();
		// 2.遍歷
		for (int i = 0; i < tag.length; i++) {
			// Every tag starts unselected; its position is captured in index so the click handler
			// can update tagMap and tagSelect under the same key.
			tagMap.put(i, false);
			final int index = i;// 编号
			// 3.新建标签控件
			final TextView tv = new TextView(this);
			LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			tv.setLayoutParams(params);
			if (tag[i] != null && tag[i].getName() != null) {
				tv.setText(tag[i].getName());
			}
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(getResources().getColor(R.color.black));
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicking toggles selection: deselecting removes the tag from tagSelect and
					// picks a random colour from 0 to 2, while selecting stores the tag and uses
					// colour 3.
					if (tagMap.get(index)) {
						// 颜色恢复
						tagMap.put(index, false);
						tagSelect.remove(index);
						int c = new Random().nextInt(3);
						initTvColor(c, tv);
					} else {
						tagMap.put(index, true);
						tagSelect.put(index, tag[index]);
						int c = 3;
						initTvColor(c, tv);
					}
				}
			});
			// Unselected tags start with a random colour from 0 to 2.
			int c = new Random().nextInt(3);
			// 颜色随机
			initTvColor(c, tv);
			// 4.添加
			llContent.addView(tv);
		}

	}

	/**
	 * Values 0 to 2 are the random unselected backgrounds and 3 marks a selected tag; any other
	 * value leaves the background unchanged.
	 */
	private void initTvColor(int c, TextView tv) {
		switch (c) {
		case 0:
			tv.setBackgroundResource(R.drawable.btn_club_topic_icon1);
			break;
		case 1:
			tv.setBackgroundResource(R.drawable.btn_club_topic_icon2);
			break;
		case 2:
			tv.setBackgroundResource(R.drawable.btn_club_topic_icon4);
			break;
		case 3:
			tv.setBackgroundResource(R.drawable.btn_club_topic_icon3);
			break;
		}
	}

	@Override
	// 监听返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key closes the screen with the same slide-down animation as the title-bar back
		// button and is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only gallery bitmaps in mImageCacheMap are recycled here, and only those the soft references
	 * still hold.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Iterator<String> iterator = mImageCacheMap.keySet().iterator();
		while (iterator.hasNext()) {
			SoftReference<Bitmap> sbmp = mImageCacheMap.get(iterator.next());
			if (sbmp.get() != null) {
				sbmp.get().recycle();
			}
		}
	}

	/**
	 * Analytics resume and pause are paired and, like error reporting, run only outside production
	 * mode.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			// 统计
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			// 统计
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
	}
}
