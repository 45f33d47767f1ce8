/*
 * Lets a user choose a feedback category, type up to 140 characters and submit them, with a header
 * that shows the logged-in member or a login prompt. onCreate reads the member from
 * MainApplication, then findView binds the views and initView fills them and attaches a
 * character-limit watcher and the click listeners. onResume reads the member again, so coming back
 * from LoginActivity fills in the header. On submit a Feedback is built and passed to
 * FeedbackContentPost with this activity as listener, and the activity finishes at once. getData
 * turns the returned Status into a toast.
 */
package com.dalsatec.hendry.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.FeedbackContentPost;
import com.dalsatec.hendry.entity.Feedback;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 反馈页面
 * 
 */
public class FeedbackActivity extends ModelActivity implements
		View.OnClickListener, OnAsyncTaskUpdateListener {

	private EditText edtContent;
	private TextView txtLogin;
	private Button btnCommit;
	private TextView txtContentNum;
	private Member member;
	/**
	 * The remaining count shown is contentNum minus the length, so 130 typed characters show
	 * "10个字".
	 */
	private final int contentNum = 140; // 输入内容字数
	/**
	 * Holds the sequence passed to beforeTextChanged; afterTextChanged compares its length with
	 * contentNum to decide whether to trim.
	 */
	private CharSequence temp;
	/**
	 * Cursor bounds are read after each edit and used to cut the character just before the cursor
	 * once the limit is passed.
	 */
	private int selectionStart;
	private int selectionEnd;
	/**
	 * Set from member in initView and read again from member at submit time.
	 */
	private long memberId;
	private RelativeLayout feedbackUserLayout;
	private ImageView feedbackUserImg;
	private ImageLoader imageLoader;
	private TextView feedbackUserName;
	private Button btnType;
	/**
	 * Starts as the first entry of typeStrings, which matches the dialog's preselected index 0.
	 */
	private String type = "错误";
	/**
	 * Labels offered by the type dialog; onClick maps them to the codes e, u and f.
	 */
	private String[] typeStrings = new String[] { "错误", "体验", "功能" };
	/**
	 * One-letter code sent with the feedback, derived from type each time Commit is pressed.
	 */
	private String category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.feedback_layout);
		// Null when nobody is logged in; initView and onClick both branch on this.
		member = MainApplication.getInstance().getMember();
		this.setTitle("意见反馈");
		// findView must run first, because initView uses every view it binds.
		findView();
		initView();
	}

	private void findView() {
		btnType = (Button) findViewById(R.id.feedback_btn_type);
		edtContent = (EditText) findViewById(R.id.edtFeedback);
		btnCommit = (Button) findViewById(R.id.btnCommit);
		txtLogin = (TextView) findViewById(R.id.txtPleaseLogin);
		txtContentNum = (TextView) findViewById(R.id.txtcontentNum);
		feedbackUserLayout = (RelativeLayout) findViewById(R.id.feedbackUserLayout);
		feedbackUserImg = (ImageView) findViewById(R.id.feedback_user_img);
		feedbackUserName = (TextView) findViewById(R.id.feedback_userName);
	}

	private void initView() {
		imageLoader = new ImageLoader(this);
		imageLoader.setDefaultBackgroup(R.drawable.default_user);
		if (member != null) {
			memberId = member.getMemberId();
			feedbackUserLayout.setVisibility(View.VISIBLE);
			txtLogin.setVisibility(View.INVISIBLE);
			// A null nickname keeps whatever text the layout already gives the name view.
			feedbackUserName.setText(member.getNickName() == null ? feedbackUserName
					.getText().toString() : member.getNickName());
			imageLoader.setBackgroup(member.getAvatar(), feedbackUserImg);
		} else {
			feedbackUserLayout.setVisibility(View.INVISIBLE);
			txtLogin.setVisibility(View.VISIBLE);
		}
		edtContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// At 141 characters this briefly shows -1; editing s below fires the watcher again
				// with the shorter text, which shows 0.
				int number = contentNum - s.length();
				txtContentNum.setText(new StringBuilder().append(number)
						.append("个字").toString());
				selectionStart = edtContent.getSelectionStart();
				selectionEnd = edtContent.getSelectionEnd();
				// With a collapsed cursor at 141, the delete removes the range from 140 to 141,
				// which is the character just typed.
				if (temp.length() > contentNum) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart - 1;
					// setText moves the cursor, so it is put back one place before where it was.
					edtContent.setText(s);
					edtContent.setSelection(tempSelection);

				}
			}
		});
		// All three clickable views share onClick, which tells them apart by view id.
		txtLogin.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		btnType.setOnClickListener(this);
	}

	@Override
	public void getData(Object obj, String message) {
		// Any message from the task is shown whether or not a result object came with it.
		if (message != null) {
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG)
					.show();
		}
		if (obj != null) {
			if (obj instanceof Status) {
				// Only the exact status string "success" counts as success; any other value shows
				// the failure toast.
				if (((Status) obj).getStatus().equals("success")) {
					Toast.makeText(this, "反馈成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "反馈失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_btn_type:
			// Picking an item closes the dialog at once and stores the label in both type and the
			// button text; there is no confirm button.
			new AlertDialog.Builder(this)
					.setTitle("请选择")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(typeStrings, 0,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									type = typeStrings[which];
									btnType.setText(type);
								}
							}).show();
			break;
		case R.id.txtPleaseLogin:
			if (txtLogin.getVisibility() == View.VISIBLE) {
				new startIntent(FeedbackActivity.this, LoginActivity.class);
			}
			break;
		case R.id.btnCommit:
			String content = edtContent.getText().toString();
			// 错误 becomes e, 体验 becomes u, and any other label becomes f.
			if (type.equals("错误")) {
				category = "e";
			} else if (type.equals("体验")) {
				category = "u";
			} else {
				category = "f";
			}
			// Without a member the user is sent to login instead, and the typed text stays in the
			// field.
			if (member == null) {
				new startIntent(FeedbackActivity.this, LoginActivity.class);
			} else if ("".equals(content.trim())) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.circle_writeCirclemessage),
						Toast.LENGTH_LONG).show();
			} else if (content.trim().length() <= 6) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.inputNumber),
						Toast.LENGTH_LONG).show();
			} else {
				memberId = member.getMemberId();
				Feedback feedback = new Feedback();
				feedback.setMemberId(memberId);
				feedback.setCategory(category);
				// The untrimmed text is what gets sent.
				feedback.setContent(content);
				feedback.setApp(getResources().getString(
						R.string.hendry_tag_english));
				// Passing this as listener routes the task's result to getData; the activity
				// finishes right after the call.
				new FeedbackContentPost(this, feedback).setListener(this);
				this.finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Updates the header only when a member exists; it does not hide the header when no one is
		// logged in.
		member = MainApplication.getInstance().getMember();
		if (member != null) {
			txtLogin.setVisibility(View.INVISIBLE);
			feedbackUserLayout.setVisibility(View.VISIBLE);
			feedbackUserName.setText(member.getNickName() == null ? feedbackUserName
					.getText().toString() : member.getNickName());
			imageLoader.setBackgroup(member.getAvatar(), feedbackUserImg);
		}
		super.onResume();
		// Analytics resume calls run only outside production mode, matching the calls in onPause.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// imageLoader is only assigned in initView, hence the null check.
		if (imageLoader != null) {
			imageLoader.clearMemory();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the reverse slide animation and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.back_right_in,
					R.anim.back_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
