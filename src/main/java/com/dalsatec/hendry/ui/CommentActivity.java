/*
 * Runs a screen for writing a comment on a topic or an event and posting it, with an optional
 * picture for topics. The "sort" intent extra chooses the target, and that choice decides which
 * fields go into the EntryComment that the publish button builds. When an image is taken or
 * picked, a preview Drawable goes into soureArrayList and the file is handed to UploadPost. The
 * uploaded URL then comes back through getData into picArrayList and becomes the comment's
 * thumbnail. CommentEntryPost reports to the same getData, where a "success" status closes the
 * screen.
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
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.CommentEntryPost;
import com.dalsatec.hendry.asynctask.UploadPost;
import com.dalsatec.hendry.entity.EntryComment;
import com.dalsatec.hendry.entity.Expression;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.PicAndVideo;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.ExpressionUtil;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Serves as the result listener for both async helpers and as the click handler for the camera
 * dialog entries, the emoji button and both picture buttons; onClick tells them apart by view id.
 */
public class CommentActivity extends ModelActivity implements OnAsyncTaskUpdateListener,OnClickListener {
	private EditText etComment;
	private Button btnExp;
	private PopupWindow popExpression;
	private Expression[] expression;
	private ExpressionUtil expressionUtil;
	private Dialog cameraDialog;
	/**
	 * CAMERA and PICS are the request codes that onActivityResult matches to tell a camera capture
	 * from a gallery pick.
	 */
	private final int CAMERA = 1;
	private final int PICS = 2;
	/**
	 * Holds the preview Drawables of the chosen images; its size enforces the one-image limit in
	 * onClick.
	 */
	private ArrayList<Object> soureArrayList = new ArrayList<Object>();
	/**
	 * Collects the URLs that finished uploads return; only the first one is used, as the
	 * thumbnail.
	 */
	private ArrayList<String> picArrayList = new ArrayList<String>();
	private LinearLayout llMoreImg;
	private Button btnMoreImg;
	private Button btnPic;
	private LinearLayout llPic;
	private Button btnBack;
	private Button btnSure;
	/**
	 * Either "topic" or "event", read from the extras; both inti and the publish handler branch on
	 * it.
	 */
	private String sort;
	private int topicId;
	private int eventId;
	/**
	 * Stays -1 when the "levelId" extra is absent, which makes the comment top-level; any other
	 * value makes it a reply.
	 */
	private int levelId;
	private HorizontalScrollView hs;
	/**
	 * Both helpers are created on first use and then reused through update().
	 */
	private CommentEntryPost cep;
	private UploadPost up;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_layout);
		// 自定义顶部标题
		setTitle(getResources().getString(R.string.comment));
		// inti must run first, because registerListener attaches listeners to btnBack and btnSure,
		// which inti assigns.
		inti();
		registerListener();
	}

	private void inti() {
		hs = (HorizontalScrollView) findViewById(R.id.ll_club_topic_publish_img_list);
		llPic = (LinearLayout) findViewById(R.id.ll_ExPic);
		if(getIntent().getExtras() != null){
			sort = getIntent().getExtras().getString("sort");
			// Topics show the image strip and picture button; events hide both, so no image can be
			// attached to an event comment.
			if(sort.equals("topic")){
				topicId = getIntent().getExtras().getInt("topicId");
				levelId = getIntent().getExtras().getInt("levelId",-1);
				hs.setVisibility(View.VISIBLE);
				llPic.setVisibility(View.VISIBLE);
			} else if(sort.equals("event")){
				eventId = getIntent().getExtras().getInt("eventId");
				hs.setVisibility(View.GONE);
				llPic.setVisibility(View.GONE);
			}
		}
		btnMoreImg = (Button) findViewById(R.id.btn_comment_topic_publish_more_img);
		llMoreImg = (LinearLayout) findViewById(R.id.ll_comment_topic_publish_img);
		btnMoreImg.setOnClickListener(this);
		// Stays hidden until addCameraView shows it after the first image is added.
		btnMoreImg.setVisibility(View.GONE);

		etComment = (EditText) findViewById(R.id.et_comment);
		btnExp = (Button) findViewById(R.id.btn_express);
		btnExp.setOnClickListener(this);
		btnPic = (Button) findViewById(R.id.btn_pic);
		btnPic.setOnClickListener(this);

		expressionUtil = new ExpressionUtil();
		// The array is indexed by grid position in showEx, so it must use the same mode (1) that
		// saveExpression uses to fill the grid.
		expression = expressionUtil.getExpression(this, 1);

		btnSure = getButton(R.drawable.club_topic_publish_sure);
		btnSure.setText(getResources().getString(R.string.published));
		btnSure.setTextColor(getResources().getColor(R.color.white));
		btnBack = getButtonBack();

		// Both dialog entries, camera and gallery, are routed to this activity's onClick.
		cameraDialog = new Dialog(this, R.style.planDialog);
		View viewCamera = LayoutInflater.from(this).inflate(
				R.layout.add_log_camerachoose, null);
		viewCamera.findViewById(R.id.txtcamera).setOnClickListener(this);
		viewCamera.findViewById(R.id.txtUsePic).setOnClickListener(this);
		cameraDialog.setContentView(viewCamera);
	}

	private void registerListener() {
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentActivity.this.finish();
				closeSoftInput();
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			}
		});
		btnSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSoftInput();
				// Empty or whitespace-only text shows a toast and stops before any EntryComment is
				// built.
				if(etComment.getText() == null || etComment.getText().toString().trim().equals("")) {
					Toast.makeText(CommentActivity.this, "请输入评论",
							Toast.LENGTH_SHORT).show();
					return;
				}
				EntryComment ec = new EntryComment();
				Member member = MainApplication.getInstance().getMember();
				ec.setMember(member);
				if(sort.equals("topic")){
					ec.setContent(etComment.getText().toString());
					// A thumbnail is set only if an upload has already reported its URL; an image
					// still uploading is not attached.
					if(picArrayList.size()>0 && picArrayList.get(0)!=null){
						ec.setThumbnail(picArrayList.get(0));
					}
					
					ec.setEntryId(topicId);
					// The entry code is "d" for topics and "e" for events.
					ec.setEntry("d");
					// Example: with levelId 12 the comment gets refId 12 and level 2; with no
					// extra, levelId is -1 and the level is 1.
					if(levelId!=-1){
						ec.setRefId(levelId);
						ec.setLevel(2);
					} else {
						ec.setLevel(1);
					}
				} else if(sort.equals("event")){
					ec.setContent(etComment.getText().toString());
					ec.setEntryId(eventId);
					ec.setEntry("e");
					ec.setLevel(1);
				}
				// The first publish creates the poster and registers this activity as its
				// listener; later presses pass the new comment to the same instance.
				if (cep == null) {
					cep = new CommentEntryPost(CommentActivity.this, ec);
					cep.setListener(CommentActivity.this);
				} else {
					cep.update(ec);
				}
			}
		});
	}

	@Override
	public void getData(Object obj, String message) {
		// Any message is shown as a toast, whatever obj is.
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT)
					.show();
		}
		if (obj != null) {
			if (obj instanceof Status) {
				Status s = (Status) obj;
				// Only the "success" status closes the screen; any other status leaves the text in
				// place for another try.
				if (s.getStatus() != null
						&& s.getStatus().equals("success")) {
					Toast.makeText(this, "评论成功",
							Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
				}
			}
			if (obj instanceof PicAndVideo) {
				PicAndVideo pv = (PicAndVideo) obj;
				picArrayList.add(pv.getUrl());
				// Once a preview exists, the add-more button is hidden, in line with the one-image
				// limit.
				if(soureArrayList.size()>0){
					btnMoreImg.setVisibility(View.GONE);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 相机
		case R.id.txtcamera:
			cameraDialog.dismiss();
			// One stored image is the maximum, so a second capture or pick is refused with a
			// toast.
			if (soureArrayList.size() == 1) {
				Toast.makeText(CommentActivity.this, "已达到图片最大数",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, CAMERA);
			}
			break;
		// 相册
		case R.id.txtUsePic:
			cameraDialog.dismiss();
			if (soureArrayList.size() == 1) {
				Toast.makeText(CommentActivity.this, "已达到图片最大数",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent Photointent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(Photointent, PICS);
			}
			break;
		// 表情
		case R.id.btn_express:
			closeSoftInput();
			showEx(v);
			break;
		// 从相册或系统选择照片
		case R.id.btn_comment_topic_publish_more_img:
			closeSoftInput();
			cameraDialog.show();
			break;
		case R.id.btn_pic:
			closeSoftInput();
			cameraDialog.show();
			break;
		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String filePath = null;
		File imager = null;
		if (requestCode == CAMERA) {
			switch (resultCode) {
			case RESULT_OK:
				// Saves under external storage when it is mounted, otherwise under the app cache
				// directory; either way the path ends in /hendry/pic.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File sdCardDir = Environment.getExternalStorageDirectory();// 获取扩展存储设备的文件目录
					filePath = sdCardDir.getAbsolutePath()+ "/hendry/pic";
					imager = new File(filePath);
				} else {
					File sdCardDir = getCacheDir();
					filePath = sdCardDir.getAbsolutePath()+ "/hendry/pic";
					imager = new File(filePath);
				}
				if (!imager.exists())
					imager.mkdirs();
				// The "data" extra of ACTION_IMAGE_CAPTURE holds only the camera's small bitmap,
				// so that is what gets saved and uploaded.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				FileOutputStream out = null;
				// The name is a 14-digit timestamp to the second, so two captures in the same
				// second write the same file.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				Date date = new Date();
				String time = sdf.format(date);
				filePath += "/" + time + ".jpg";
				try {
					out = new FileOutputStream(filePath);
					// The JPEG is written at quality 100 before the upload starts, because
					// UploadPost is given the saved file.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					Drawable drawable = new BitmapDrawable(bitmap);
					soureArrayList.add(drawable);
					addCameraView(llMoreImg, soureArrayList);
					if (up == null) {
						up = new UploadPost(this, "discussion", new File(
								filePath));
						up.setListener(this);
					} else {
						up.update("discussion", new File(filePath));
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError ex) {
					Toast.makeText(this, "内存不足", Toast.LENGTH_SHORT).show();
					if (bitmap != null) {
						bitmap.recycle();
					}
					System.gc();
				} finally{
					if (out != null) {
						try {
							out.flush();
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
		} else if (requestCode == PICS) {
			switch (resultCode) {
			case RESULT_OK:
				Uri uri = data.getData();
				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column, since UploadPost takes a File.
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				cursor.moveToFirst();
				cursor.moveToFirst();
				int idx = cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				String imgPath = cursor.getString(idx);
				cursor.close();
				Bitmap bitmap = null;
				try {
					// The full-size file is decoded only for the preview; the upload uses the
					// original file at imgPath.
					bitmap = BitmapFactory.decodeFile(imgPath);
					Drawable drawable = new BitmapDrawable(bitmap);
					soureArrayList.add(drawable);
					addCameraView(llMoreImg, soureArrayList);
					if (up == null) {
						up = new UploadPost(this, "discussion", new File(
								imgPath));
						up.setListener(this);
					} else {
						up.update("discussion", new File(imgPath));
					}
				} catch (OutOfMemoryError e) {
					Toast.makeText(this, "内存不足", Toast.LENGTH_SHORT).show();
					if (bitmap != null) {
						bitmap.recycle();
					}
					System.gc();
					return;
				}
				break;
			}
		}
	}

	/**
	 * Rebuilds the whole strip from the list on each call, so previews are never duplicated.
	 */
	public void addCameraView(LinearLayout llMore,
			ArrayList<Object> soureArrayList) {
		llMore.removeAllViews();
		int width = 70;
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				soureArrayList.size() * width + 20, 80);
		llMore.setLayoutParams(ll);
		for (int i = 0; i < soureArrayList.size(); i++) {
			ImageView img = new ImageView(this);
			img.setScaleType(ScaleType.CENTER_CROP);
			Drawable drawable = null;
			if (soureArrayList.get(i) instanceof Drawable) {
				drawable = (Drawable) soureArrayList.get(i);
			}

			// Entries that are not Drawables get a null background, so their slot stays empty.
			img.setBackgroundDrawable(drawable);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(60,
					60);
			param.setMargins(5, 0, 5, 0);
			img.setLayoutParams(param);
			llMore.addView(img);
		}
		btnMoreImg.setVisibility(View.VISIBLE);
	}

	// 显示表情
	private void showEx(View v) {
		// The popup and its grid are built only once and then reused on later opens.
		if (popExpression == null) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = mInflater.inflate(
					R.layout.plan_detail_expression_layout, null);
			GridView gvPlan = (GridView) view.findViewById(R.id.gvPlanDetailEx);
			LinearLayout.LayoutParams paramGvPlan = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramGvPlan.setMargins(0, 10, 0, 10);
			gvPlan.setLayoutParams(paramGvPlan);
			gvPlan.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					popExpression.dismiss();
					// The grid position selects the expression; its name becomes a span that is
					// appended to the end of the text, not at the cursor.
					String strEx = expression[position].getName();
					try {
						etComment.append(expressionUtil.getSpannaExpression(
								CommentActivity.this, strEx));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			expressionUtil.saveExpression(this, 1, gvPlan);
			// The popup spans the full screen width taken from the display metrics.
			popExpression = new PopupWindow(view, width,
					LayoutParams.WRAP_CONTENT);
		}
		// Background, focus and animation are set again on each show, so a reused popup behaves
		// the same every time.
		popExpression.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.plan_detail_expression_bg));
		popExpression.setFocusable(true);
		popExpression.setOutsideTouchable(false);
		popExpression.update();
		popExpression.setAnimationStyle(R.style.AnimBottom);
		popExpression.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen with the same slide animation as btnBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	 /** 
     * 使输入法隐藏 
     */  
	 public void closeSoftInput()
	    {
	        // 关闭小键盘
	        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        boolean isOpen = im.isActive();
	        if (isOpen)
	        {
	            // Hiding needs a window token, so nothing is done when no view has focus.
	            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
	            {
	                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	            }
	        }
	    }
	 @Override
		public void onPause() {
			super.onPause();
			// The two statistics agents run only when PRODUCTION_MODEL is false; onPause and
			// onResume check the same flag, so the calls stay paired.
			if (!AndroidServerFactory.PRODUCTION_MODEL) {
				MobclickAgent.onPause(this);
				StatService.onPause(this); // 自动采集页面浏览信息结束时间
			}
		}

		@Override
		protected void onResume() {
			super.onResume();
			if (!AndroidServerFactory.PRODUCTION_MODEL) {
				MobclickAgent.onResume(this);
				StatService.onResume(this);
			}
		}
}
