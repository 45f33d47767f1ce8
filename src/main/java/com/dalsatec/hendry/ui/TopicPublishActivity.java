/*
 * Screen for composing and publishing a topic post made of text, emoji expressions, up to five
 * images, chosen clubs and tags. init wires the views, offers to restore a draft saved under the
 * contentCache key of DbClipBoard, and creates a tag-fetch task whose Tag[] result fills the tag
 * grid. Each camera or gallery image is shown through addCameraView and gets its own UploadPost
 * and PicListener, so soureArrayList and picArrayList grow and shrink together by index. The
 * publish button validates the text, builds an Entry from these lists, selectResult and the
 * adapter's selected tags, and hands it to AddEntryPost. Every task reports back through getData,
 * which reacts to the type of the result.
 */
package com.dalsatec.hendry.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.TopicTagAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.AddEntryPost;
import com.dalsatec.hendry.asynctask.ClubTagGet;
import com.dalsatec.hendry.asynctask.RencentTagsGet;
import com.dalsatec.hendry.asynctask.UploadPost;
import com.dalsatec.hendry.db.DbClipBoard;
import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.entity.Detail;
import com.dalsatec.hendry.entity.DisTag;
import com.dalsatec.hendry.entity.Entry;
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
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicPublishActivity extends ModelActivity implements
		View.OnClickListener, OnAsyncTaskUpdateListener,
		AdapterView.OnItemClickListener {
	private Button btnSure;
	private ImageView ivSelectClub;
	private TextView tvVenues;
	private Entry entry;
	private EditText etContent;
	private Button btnMoreImg;
	private RencentTagsGet rtg;
	private ClubTagGet ctg;
	private int clubId;
	private UploadPost up;
	private PopupWindow popExpression;
	private LinearLayout llMoreImg;
	private Expression[] expression;
	private Dialog cameraDialog;
	private String cityCode;
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult: CAMERA for a
	 * capture, PICS for a gallery pick, SELECTCLUB for the club chooser.
	 */
	private final int CAMERA = 1;
	private final int PICS = 2;
	private Button brnPhoto;
	private Button btnExpress;
	private RelativeLayout rlShareTO;
	private ExpressionUtil expressionUtil;
	private final int SELECTCLUB = 3;
	public String zhengze = "f0[0-9]{2}|f10[0-7]";
	private Member member;
	private Status entryStatus;
	private Tag[] tag;
	private TopicTagAdapter tta;
	private GridView gvTag;
	private AddEntryPost aep;
	private String sort;
	/**
	 * Clubs the post will be shared to; publishing refuses while this is null or empty, and club
	 * picks are merged into it by id so no club appears twice.
	 */
	private List<Club> selectResult;
	/**
	 * Text last copied from the editor; it is what the save buttons write to the draft cache, so
	 * it only reflects edits up to its last assignment.
	 */
	private String topicCache = "";
	/**
	 * One Drawable per attached image, in display order; its size is the image count that the
	 * limit of five checks.
	 */
	private ArrayList<Object> soureArrayList = new ArrayList<Object>();
	/**
	 * One Detail per attached image, at the same index as its Drawable; a Detail's value is filled
	 * only when its upload returns.
	 */
	private ArrayList<Detail> picArrayList = new ArrayList<Detail>();
	private final String FROM_MAIN = "main";
	private final String FROM_CLUB = "club";

	/**
	 * Bitmaps decoded from gallery picks, keyed by file path, held softly so that onDestroy can
	 * recycle those still alive.
	 */
	public Map<String, SoftReference<Bitmap>> mImageCacheMap = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Cleared when a gallery image starts decoding and set again by any upload result or failed
	 * request; the publish button refuses while it is false.
	 */
	private boolean isCanPublish = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Error reporting to the analytics agent runs only when the server factory is not in
		// production mode.
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.club_put_topic_layout);
		setTitle(getResources().getString(R.string.topicPublish));
		// init must run before registerListener, because btnSure and etContent are only assigned
		// in init.
		init();
		registerListener();
	}

	// 增加点击监听，在监听执行之前处理输入法收起
	private void registerListener() {
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用户选择完毕点击确定的时候需要先把输入法取消掉
				closeSoftInput();

				// The order of checks decides which single message the user sees: pending upload
				// first, then text rules, then club choice.
				if (!isCanPublish) {
					Toast.makeText(TopicPublishActivity.this, "有图片正在上传请稍候...",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!isContentLegal()) {
					return;
				}
				if ((selectResult == null) || (selectResult.size() == 0)) {
					Toast.makeText(TopicPublishActivity.this, "发表话题必须至少选择一个圈子分享",
							Toast.LENGTH_LONG).show();
					return;

				}
				// Kept so that the publish-failed dialog can save the text that was actually
				// submitted.
				topicCache = etContent.getText().toString();
				// Without a logged-in member no Entry is built and the login screen path is taken
				// instead.
				if (MainApplication.getInstance().getMember() != null) {
					// 先处理选择的关联圈子的数据
					member = MainApplication.getInstance().getMember();
					entry = new Entry();
					if ((selectResult != null) && (selectResult.size() != 0)) {
						Club[] clubs = new Club[selectResult.size()];
						entry.setClubs(selectResult.toArray(clubs));
					}
					entry.setContent(etContent.getText().toString());
					entry.setOwner(member);
					cityCode = MainApplication.getInstance().cityCode;
					entry.setCity(cityCode);
					// 处理图片
					// An image whose upload has not returned a URL is left out.
					List<Detail> detail = new ArrayList<Detail>();
					for (int i = 0; i < picArrayList.size(); i++) {
						if (picArrayList.get(i).getValue() != null)
							detail.add(picArrayList.get(i));
					}
					entry.setDetails(detail.toArray(new Detail[detail.size()]));
					// 处理标签
					if (tta != null && tta.tagSelect.size() > 0) {
						DisTag dis[] = new DisTag[tta.tagSelect.size()];
						int j = 0;
						List<Tag> listTag = new ArrayList<Tag>();
						// The list follows the map's key iteration order; dis has exactly as many
						// slots as the map has entries, so each slot gets one tag.
						for (int i : tta.tagSelect.keySet()) {
							listTag.add(tta.tagSelect.get(i));
						}
						for (j = 0; j < dis.length; j++) {
							dis[j] = new DisTag();
							dis[j].setTag(listTag.get(j));
						}

						entry.setDisTags(dis);

					}
					// The entry stays in the field so the publish-failed dialog can resend the
					// same object; the task's result arrives in getData.
					aep = new AddEntryPost(TopicPublishActivity.this, entry);
					aep.setListener(TopicPublishActivity.this);
				} else {
					new startIntent(TopicPublishActivity.this,
							LoginActivity.class);
				}
			}
		});
		// 点击退出或返回时对话题数据存储操作
		getButtonBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topicCache = etContent.getText().toString();
				// Any non-empty text, even only spaces, leads to the save prompt instead of
				// closing straight away.
				if (topicCache != null && !"".equals(topicCache)) {
					showSaveContentDialog();
				} else {
					finish();
					overridePendingTransition(R.anim.push_down_in,
							R.anim.push_down_out);
				}
			}
		});
	}

	// 点击关闭时给用户作提示
	private void showSaveContentDialog() {
		View layout = LayoutInflater.from(TopicPublishActivity.this).inflate(
				R.layout.topic_saveorno_layout, null);
		Button btnSaveOk = (Button) layout
				.findViewById(R.id.topic_dialog_positive);
		Button btnSaveNo = (Button) layout
				.findViewById(R.id.topic_dialog_negative);
		TextView tv = (TextView) layout.findViewById(R.id.topic_dialog_content);
		final Dialog dialog = new Dialog(TopicPublishActivity.this,
				R.style.planDialog);
		dialog.setCancelable(true);
		dialog.setContentView(layout);
		dialog.show();
		btnSaveOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 保存到本地缓存
				DbClipBoard db = new DbClipBoard(TopicPublishActivity.this);
				// Writes whatever topicCache holds; the back button assigns it from the editor
				// just before calling, while the back key path does not assign it.
				db.setContent("contentCache", topicCache);
				dialog.dismiss();
				finish();
				overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
			}
		});
		btnSaveNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 即使在本地缓存了也清空
				DbClipBoard db = new DbClipBoard(TopicPublishActivity.this);
				// An empty value is what init treats as no draft, so the next launch will not
				// offer to restore one.
				db.setContent("contentCache", "");
				dialog.dismiss();
				finish();
				overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
			}
		});
	}

	// 判断输入内容是否合法
	private boolean isContentLegal() {
		String sContent;
		// Rules run in order and stop at the first failure, each with its own toast: empty, fewer
		// than 8 characters after trimming, all one character, no Chinese character, a run of five
		// equal characters.
		if (etContent.getText() == null
				|| etContent.getText().toString().equals("")) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (etContent.getText().toString().trim().length() < 8) {
			Toast.makeText(this, "字数至少8个字", Toast.LENGTH_SHORT).show();
			return false;
		}
		int count = 0, j = 0;
		int length = etContent.getText().toString().length();
		char c;
		sContent = etContent.getText().toString();
		// Safe because the length check above guarantees at least one character.
		c = sContent.charAt(0);
		// Walks until a character differs from the first; reaching the last index with none
		// differing means the whole text repeats one character, e.g. "aaaaaaaa" fails at j = 7.
		while (j < length) {
			if (sContent.charAt(j) != c) {
				break;
			} else if ((j + 1) == length) {
				// 全都是相同字符字符
				Toast.makeText(this, "相同的字符", Toast.LENGTH_SHORT).show();
				return false;
			}
			j++;
		}
		// 判断是否包含汉字
		String regEx = "[\\u4e00-\\u9fa5]";
		// Matches one character in the basic CJK Unified Ideographs block, so any single Chinese
		// character anywhere in the text satisfies this rule.
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(sContent);
		if (!m.find()) {
			Toast.makeText(this, "必须要有汉字", Toast.LENGTH_SHORT).show();
			return false;
		}
		// 判断是否有5个字符相同
		for (j = 0; j < length; j++) {
			// Counts the length of the current run: for "abbbbbc", j = 0 gives count 1 for 'a'; at
			// j = 1 c becomes 'b' and count restarts at 1, reaching 5 at j = 5, which rejects the
			// text.
			if (sContent.charAt(j) != c) {
				c = sContent.charAt(j);
				count = 0;
			}
			if (sContent.charAt(j) == c) {
				count++;
				if (count >= 5) {
					Toast.makeText(this, "连续5个字符相同", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Besides wiring views, this expects the launching intent to carry extras, reads "from",
	 * "enterclub", "sort" and "clubId" from them, and registers the receiver that onDestroy
	 * unregisters.
	 */
	private void init() {

		member = MainApplication.getInstance().getMember();
		etContent = (EditText) findViewById(R.id.et_publish_topic);
		btnSure = getButton(R.drawable.club_topic_publish_sure);
		btnSure.setText(getResources().getString(R.string.published));
		btnSure.setTextColor(this.getResources().getColor(R.color.white));

		brnPhoto = (Button) findViewById(R.id.btn_one);
		brnPhoto.setOnClickListener(this);
		btnExpress = (Button) findViewById(R.id.btn_express);
		btnExpress.setOnClickListener(this);
		btnMoreImg = (Button) findViewById(R.id.btn_club_topic_publish_more_img);
		llMoreImg = (LinearLayout) findViewById(R.id.ll_club_topic_publish_img);
		btnMoreImg.setOnClickListener(this);
		// Hidden until the first image is added; addCameraView makes it visible again after each
		// rebuild.
		btnMoreImg.setVisibility(View.GONE);
		// One dialog serves both image buttons; its two choices route back to onClick by id.
		cameraDialog = new Dialog(this, R.style.planDialog);
		View layout = LayoutInflater.from(this).inflate(
				R.layout.add_log_camerachoose, null);
		layout.findViewById(R.id.txtcamera).setOnClickListener(this);
		layout.findViewById(R.id.txtUsePic).setOnClickListener(this);
		cameraDialog.setContentView(layout);
		expressionUtil = new ExpressionUtil();
		// Expression group 1 must match the group that showEx passes to saveExpression, because a
		// grid position indexes this array directly.
		expression = expressionUtil.getExpression(this, 1);
		ivSelectClub = (ImageView) findViewById(R.id.iv_club_topic_publish_btn_more);
		ivSelectClub.setOnClickListener(this);
		tvVenues = (TextView) findViewById(R.id.tv_club_topic_publish_venes);
		// 来自俱乐部则默认发到该圈子
		if (FROM_CLUB.equals(getIntent().getExtras().getString("from"))) {
			// Opening from a club preselects that club, but only if no selection exists yet, and
			// shows its name as the share target.
			Club club = (Club) getIntent().getExtras().getSerializable(
					"enterclub");
			if (selectResult == null) {
				selectResult = new ArrayList<Club>();
				selectResult.add(club);
			}
			tvVenues.setText(club.getName());
		}
		gvTag = (GridView) findViewById(R.id.gridView);
		gvTag.setOnItemClickListener(this);
		rlShareTO = (RelativeLayout) findViewById(R.id.rlShareTO);
		rlShareTO.setOnClickListener(this);

		// 查看本地缓存话题，并提示是否需要读取
		DbClipBoard dc = new DbClipBoard(this);
		final String lastContent = dc.getContent("contentCache");
		// A non-empty cached draft triggers the continue-or-discard prompt before the user types
		// anything.
		if (lastContent != null && !"".equals(lastContent)) {
			showIsContinueDialog(0);
		}

		// A sort of "app" fetches recent tags; any other non-null sort fetches the tags of clubId.
		// Without a sort no tag task is created and the grid stays empty.
		if (getIntent().getExtras().getString("sort") != null) {

			sort = getIntent().getExtras().getString("sort");
			if (sort.equals("app")) {
				rtg = new RencentTagsGet(this);
				rtg.setListener(this);
			} else {
				clubId = getIntent().getExtras().getInt("clubId");
				ctg = new ClubTagGet(this, clubId);
				ctg.setListener(this);
			}
		}

		// 注册广播，退出当前页面
		registerReceiver(broadcastReceiver, new IntentFilter(
				"com.dalsatec.hendry.club.publishTopic"));
	}

	// 对用户是否继续编辑进行提示
	private void showIsContinueDialog(int flag) {
		// Flag 0 is the restore-draft prompt, flag 1 the publish-failed prompt; any other value
		// inflates the layout but shows nothing.
		View layout = LayoutInflater.from(TopicPublishActivity.this).inflate(
				R.layout.topic_saveorno_layout, null);
		Button btnSaveOk = (Button) layout
				.findViewById(R.id.topic_dialog_positive);
		Button btnSaveNo = (Button) layout
				.findViewById(R.id.topic_dialog_negative);
		// 将标题改一下
		TextView tv = (TextView) layout.findViewById(R.id.topic_dialog_content);
		if (flag == 0) {
			btnSaveOk.setText("继续");
			btnSaveNo.setText("放弃");
			tv.setText("您是否继续编辑话题？");
			final Dialog dialog = new Dialog(TopicPublishActivity.this,
					R.style.planDialog);
			dialog.setCancelable(true);
			dialog.setContentView(layout);
			dialog.show();
			btnSaveOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 继续编辑
					// 将数据返回
					DbClipBoard db = new DbClipBoard(TopicPublishActivity.this);
					// Reads the cache again at click time rather than reusing the value init saw.
					topicCache = db.getContent("contentCache");
					etContent.setText(topicCache);
					dialog.dismiss();
				}
			});
			btnSaveNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 清除本地缓存话题数据
					DbClipBoard db = new DbClipBoard(TopicPublishActivity.this);
					db.setContent("contentCache", "");
					dialog.dismiss();
				}
			});

		} else if (flag == 1) {

			// Saving here keeps the page open, so the user can still edit and publish again.
			btnSaveOk.setText("保存");
			btnSaveNo.setText("再次发表");
			tv.setText("发表话题失败!");
			final Dialog dialog = new Dialog(TopicPublishActivity.this,
					R.style.planDialog);
			dialog.setCancelable(true);
			dialog.setContentView(layout);

			dialog.show();
			btnSaveOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 保存数据
					DbClipBoard db = new DbClipBoard(TopicPublishActivity.this);
					db.setContent("contentCache", topicCache);
					dialog.dismiss();
				}
			});
			btnSaveNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 再次重新发表
					if (entry != null) {
						// Resends the previously built entry unchanged, with this activity again
						// as listener, so later edits to the text are not included.
						new AddEntryPost(TopicPublishActivity.this, entry)
								.setListener(TopicPublishActivity.this);
					}
					dialog.dismiss();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// btn_one and the more-image button both open the same source dialog; the two dialog
		// entries launch camera or gallery.
		switch (v.getId()) {
		case R.id.btn_club_topic_publish_more_img:
			closeSoftInput();
			cameraDialog.show();
			break;
		case R.id.txtcamera:
			cameraDialog.dismiss();
			// The limit is checked against the drawables already shown, so a sixth image cannot be
			// requested.
			if (soureArrayList.size() == 5) {
				Toast.makeText(this, "已达到图片最大数", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// No output location is given, so the camera returns only a small bitmap in the result
			// extras, which the CAMERA branch reads.
			startActivityForResult(intent, CAMERA);
			break;
		case R.id.txtUsePic:
			cameraDialog.dismiss();
			if (soureArrayList.size() == 5) {
				Toast.makeText(this, "已达到图片最大数", Toast.LENGTH_SHORT).show();
				return;
			}

			Intent i = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, PICS);
			break;
		case R.id.rlShareTO:
			// The selection is emptied before the chooser opens; the chooser's result then
			// rebuilds it.
			if (selectResult != null && selectResult.size() != 0) {
				selectResult.clear();
			}
			Intent intent1 = new Intent(TopicPublishActivity.this,
					AllClubShowActivity.class);
			String value = getIntent().getExtras().getString("from");
			if (FROM_CLUB.equals(value)) {
				// When opened from a club, that club is put back at once so it stays part of the
				// selection, and the chooser is told which club it is.
				selectResult.add((Club) getIntent().getExtras()
						.getSerializable("enterclub"));
				Bundle bundle = new Bundle();
				bundle.putInt("clubSelect", 3);
				bundle.putString("from", "clubpublish");
				bundle.putSerializable("enterclub", getIntent().getExtras()
						.getSerializable("enterclub"));
				intent1.putExtras(bundle);
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("clubSelect", 3);
				bundle.putString("from", "mainpublish");
				intent1.putExtras(bundle);
			}
			// A result other than RESULT_OK leaves selectResult as this click left it and does not
			// update tvVenues.
			startActivityForResult(intent1, SELECTCLUB);
			break;
		case R.id.btn_one:
			closeSoftInput();
			cameraDialog.show();
			break;
		case R.id.btn_express:
			closeSoftInput();
			showEx(v);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK merges anything; the result intent must carry extras.
		if (requestCode == SELECTCLUB) {
			switch (resultCode) {
			case RESULT_OK:
				if (selectResult == null) {
					selectResult = new ArrayList<Club>();
				}
				ArrayList<Club> myClub = null;
				ArrayList<Club> recomClub = null;
				// Each club from "myclub" and then "recomclub" is added unless a club with an
				// equal getId is already present, so a club in both lists is kept once.
				if (data.getExtras().getSerializable("myclub") != null) {
					myClub = (ArrayList<Club>) data.getExtras()
							.getSerializable("myclub");
					for (int i = 0; i < myClub.size(); i++) {
						if (selectResult.size() == 0) {
							selectResult.add(myClub.get(i));
						} else {
							// 只添加尚未选择的圈子
							boolean isThere = false;
							for (int j = 0; j < selectResult.size(); j++) {
								if (selectResult.get(j).getId()
										.equals(myClub.get(i).getId())) {
									isThere = true;
									break;
								}
							}
							if (!isThere) {
								selectResult.add(myClub.get(i));
							}
						}
					}
				}
				if (data.getExtras().getSerializable("recomclub") != null) {
					recomClub = (ArrayList<Club>) data.getExtras()
							.getSerializable("recomclub");
					for (int i = 0; i < recomClub.size(); i++) {
						if (selectResult.size() == 0) {
							selectResult.add(recomClub.get(i));
						} else {
							boolean isThere = false;
							for (int j = 0; j < selectResult.size(); j++) {
								if (selectResult.get(j).getId()
										.equals(recomClub.get(i).getId())) {
									isThere = true;
									break;
								}
							}
							if (!isThere) {
								selectResult.add(recomClub.get(i));
							}
						}
					}
				}
				// Names are joined with a trailing space each, e.g. clubs A and B display as "A B
				// ".
				String clubNames = "";
				for (int i = 0; i < selectResult.size(); i++) {
					clubNames += selectResult.get(i).getName();
					clubNames += " ";
				}
				tvVenues.setText(clubNames);
				break;
			}
		}
		// Saves the returned bitmap as a JPEG under hendry/pic on external storage when mounted,
		// else under the app cache directory.
		if (requestCode == CAMERA) {
			switch (resultCode) {
			case RESULT_OK:
				String newName = "";
				File dir = null;
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File sdcardDir = Environment.getExternalStorageDirectory();
					String path = sdcardDir.getAbsolutePath()
							+ "/hendry/pic";
					newName = path;
					dir = new File(path);
				} else {
					File cacheDir = this.getCacheDir();
					String path = cacheDir.getAbsolutePath()
							+ "/hendry/pic";
					newName = path;
					dir = new File(path);
				}

				if (!dir.exists()) {
					dir.mkdirs();
				}
				// This is the small bitmap the camera put in the "data" extra.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				FileOutputStream fileOutputStream = null;
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				Date date = new Date();
				// The name is the current time to the second, fourteen digits plus ".jpg".
				String nowtime = dateFormat.format(date);
				newName = newName + "/" + nowtime + ".jpg";
				try {
					fileOutputStream = new FileOutputStream(newName);
					// Quality 100 keeps the image as sharp as JPEG allows; the upload below reads
					// this file, so it is written first.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream); // 保存图像到手机指定文件夹
					Drawable drawable = new BitmapDrawable(bitmap);
					// 显示到虚框里面
					soureArrayList.add(drawable);
					// Redraws the thumbnail strip; the PicListener created next appends its Detail
					// right after, keeping both lists at equal length.
					addCameraView(llMoreImg, soureArrayList);
					// Each image has its own upload, which reports to its own place in picArrayList.
					up = new UploadPost(this, "discussion", new File(newName));
					up.setListener(new PicListener());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
				} catch (OutOfMemoryError oe) {
					Toast.makeText(this, "内存不足", Toast.LENGTH_SHORT).show();
					if (bitmap != null) {
						bitmap.recycle();
					}

					System.gc();
				} finally {
					// Flushes and closes the stream whether or not writing succeeded.
					if (fileOutputStream != null) {
						try {
							fileOutputStream.flush();
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
		}
		// 调用相册
		else if (requestCode == PICS) {

			switch (resultCode) {
			case RESULT_OK:
				// Gallery branch: resolves the picked uri to a file path, decodes it through
				// DecodeUtil, shows it and uploads the file.
				Uri uri = data.getData();

				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				cursor.moveToFirst();
				// The DATA column holds the file path of the picked image; the cursor is closed
				// right after reading it.
				final String path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				cursor.close();

				Bitmap bitmap = null;
				try {
					// Blocks publishing until this image's upload reports back through getData.
					isCanPublish = false;

					bitmap = BitmapFactory.decodeByteArray(
							DecodeUtil.decodeBitmap(path), 0,
							DecodeUtil.decodeBitmap(path).length);
					SoftReference<Bitmap> sfbitma = new SoftReference<Bitmap>(bitmap);
					// Kept so onDestroy can recycle the bitmap when the page closes.
					mImageCacheMap.put(path, sfbitma);
					Drawable drawable = new BitmapDrawable(bitmap);
					// 显示到虚框里面
					soureArrayList.add(drawable);
					addCameraView(llMoreImg, soureArrayList);
					up = new UploadPost(this, "discussion", new File(path));
					up.setListener(new PicListener());
				} catch (OutOfMemoryError oe) {
					Toast.makeText(this, "内存不足", Toast.LENGTH_SHORT).show();
					if (bitmap != null) {
						bitmap.recycle();
					}
					System.gc();
				}
				break;
			}
		}
	}

	private void showEx(View view) {
		// The popup and its grid are built once and reused on later opens.
		if (popExpression == null) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.plan_detail_expression_layout,
					null);
			GridView gridView = (GridView) v.findViewById(R.id.gvPlanDetailEx);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 10, 0, 10);
			gridView.setLayoutParams(params);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					popExpression.dismiss();
					// The grid position is taken as an index into expression, so the grid must
					// list expressions in the same order.
					String temp = expression[arg2].getName();
					try {
						etContent.append(expressionUtil.getSpannaExpression(
								TopicPublishActivity.this, temp));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			expressionUtil.saveExpression(this, 1, gridView);
			popExpression = new PopupWindow(v, width,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// These settings are reapplied on every open; the popup spans the screen width and appears
		// at the bottom of the window.
		popExpression
				.setBackgroundDrawable(getResources()
						.getDrawable(
								R.drawable.plan_detail_expression_bg));
		popExpression.setFocusable(true);
		popExpression.setOutsideTouchable(false);
		popExpression.update();
		popExpression.setAnimationStyle(R.style.AnimBottom);
		popExpression.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Tag clicks do nothing here; publishing reads the selection from the adapter's tagSelect map.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Shared callback for the publish task, the tag-fetch task and, through PicListener, every
	 * image upload; each block reacts to one result type.
	 */
	@Override
	public void getData(Object result, String methodName) {
		// A null result with a method name is treated as a failed request, and the save-or-resend
		// dialog is offered once an entry has been built.
		if (result == null && methodName != null) {
			isCanPublish = true;
			// 应该提示是否保存为草稿到本地 1
			if (entry != null) {
				showIsContinueDialog(1);
			}
			return;
		}
		// Only a "success" status closes the page; any other status leaves it open without a
		// message.
		if (result instanceof Status) {
			entryStatus = (Status) result;
			if (entryStatus.getStatus().equals("success")) {
				Toast.makeText(this, "发表成功", Toast.LENGTH_LONG).show();
				finish();
				overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
			}
		}
		// An upload result re-enables publishing and hides the add button once five images are
		// attached.
		if (result instanceof PicAndVideo) {
			isCanPublish = true;
			if (soureArrayList.size() >= 5) {
				btnMoreImg.setVisibility(View.GONE);
			}
		}

		// 获取标签
		if (result instanceof Tag[]) {
			// 获取tags表
			tag = (Tag[]) result;
			// 需要处理一下tag
			for (int i = 0; i < tag.length; i++) {
				// 清空部分时间参数
				tag[i].setCrtDate(null);
				tag[i].setUpDate(null);
			}
			// The first non-empty tag array creates the adapter; later ones update it. An empty
			// array changes nothing.
			if (tag.length > 0) {
				if (tta == null) {
					tta = new TopicTagAdapter(this, tag);
					gvTag.setAdapter(tta);
				} else {
					tta.update(tag);
				}
			}
		}

	}

	/**
	 * 关闭输入法
	 */
	public void closeSoftInput() {
		// Hides the keyboard only when the input method is active and a focused view with a window
		// token exists.
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen = inputMethodManager.isActive();
		if (isOpen) {
			if (this.getCurrentFocus() != null
					&& this.getCurrentFocus().getWindowToken() != null) {
				((InputMethodManager) this
						.getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(this.getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 实现系统自带图片选择的添加图片
	 * 
	 * @param llImg
	 * @param soureList
	 */
	public void addCameraView(LinearLayout llImg,
			final ArrayList<Object> soureList) {
		// Rebuilds the strip from scratch from the soureArrayList field on every call, so
		// thumbnails always match the list.
		llMoreImg.removeAllViews();
		// Each thumbnail is 60 px plus 5 px margin on each side, 70 px in all, plus 20 px; three
		// images give a strip 230 px wide and 80 px high.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				soureArrayList.size() * 70 + 20, 80);

		llMoreImg.setLayoutParams(params);
		for (int i = 0; i < soureArrayList.size(); i++) {
			ImageView newImage = new ImageView(this);
			newImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Drawable draw = null;
			if (soureArrayList.get(i) instanceof Drawable) {
				draw = (Drawable) soureArrayList.get(i);
			}
			newImage.setBackgroundDrawable(draw);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					60, 60);
			params2.setMargins(5, 0, 5, 0);
			newImage.setLayoutParams(params2);
			llMoreImg.addView(newImage);
			// Captured per thumbnail; because every deletion redraws the whole strip, the indices
			// are renumbered each time.
			final int index = i;

			newImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(TopicPublishActivity.this);
					builder.setMessage("您确定要删除这张图片吗?");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									//删除图片
									soureArrayList.remove(index);
									// Both lists hold one entry per image, so they are trimmed at
									// the same index.
									if (picArrayList.size() > index) {
										picArrayList.remove(index);
									}
									//重新绘制图片
									addCameraView(llMoreImg,
											soureArrayList);

								}
							});
					builder.setNegativeButton("取消", null);
					builder.show();
				}
			});

		}
		// Shown after every rebuild, including when the last image is deleted.
		btnMoreImg.setVisibility(View.VISIBLE);
	}

	// 当按返回键时候调用
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gets the same save prompt as the back button and returns true so the system
		// does not also close the page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String content = etContent.getText().toString();
			if (content != null && !"".equals(content)) {
				showSaveContentDialog();
			} else {
				finish();
				overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One image's upload: its Detail takes the image's place in picArrayList when the image is
	 * added, and gets the URL whenever the upload returns.
	 */
	class PicListener implements OnAsyncTaskUpdateListener {
		/**
		 * The same Detail object is kept by this listener and by picArrayList, so setting its
		 * value here updates the list entry.
		 */
		private Detail detail = new Detail();

		/**
		 * Created right after the image's drawable is appended, so the Detail lands at that
		 * image's index.
		 */
		PicListener() {
			detail.setName("pic");
			picArrayList.add(detail);
		}

		@Override
		public void getData(Object result, String message) {
			if (result instanceof PicAndVideo) {
				detail.setValue(((PicAndVideo) result).getUrl());
			}
			// Forwarding lets the activity re-enable publishing and handle failures exactly as for
			// its own tasks.
			TopicPublishActivity.this.getData(result, message);
		}
	}

	// 接收广播，关闭当前页面
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		// Closes the page when the publishTopic broadcast carries a "topic" extra equal to "true";
		// the broadcast must carry extras.
		@Override
		public void onReceive(Context context, Intent intent) {
			// 当接收到广播时，执行判断
			if (intent.getAction().equals("com.dalsatec.hendry.club.publishTopic")) {
				// 如果是true，则退出
				if (intent.getExtras().getString("topic").equals("true")) {
					finish();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init; leaving it registered would leak the receiver.
		unregisterReceiver(broadcastReceiver);

		// 回收上传图片显示的图片资源
		for (String key : mImageCacheMap.keySet()) {
			// Soft references may already be cleared, so only bitmaps still alive are recycled.
			SoftReference<Bitmap> sfb = mImageCacheMap.get(key);
			if (sfb.get() != null) {
				sfb.get().recycle();
			}
		}
		//清空选择的圈子
		if (selectResult != null) {
			// The list belongs to this page; clearing it leaves nothing selected on destruction.
			selectResult.clear();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking runs only outside production mode, paired with the same check
		// in onPause.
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
