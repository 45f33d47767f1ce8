/*
 * Edits a venue's name, address, phone and extra info, and submits them as a VenueFeedBack for the
 * venue passed in the intent. The fields are pre-filled from that Venue in init. On commit, the
 * keyboard is hidden and checkRule copies the trimmed inputs into the feedback object. If the name
 * is present, a ModifyRoomInfoPost is created with the current member id. A "success" Status from
 * getData closes the screen with the same push-down animation used by the back button and the back
 * key.
 */
package com.dalsatec.hendry.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.ModifyRoomInfoPost;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.entity.Venue;
import com.dalsatec.hendry.entity.VenueFeedBack;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

public class ModifyRoomInfoActivity extends ModelActivity implements
		OnAsyncTaskUpdateListener, View.OnClickListener {

	private EditText edtClubRoomName;// 球房名称

	private EditText edtAddr;// 球房地址

	private EditText edtTel;// 电话

	private EditText edtMoreRoomInfo;// 更多球房信息

	private Venue venue;

	/**
	 * Holds the venue id set once in init; checkRule rewrites its other fields on each commit.
	 */
	private VenueFeedBack venueFeedBack;

	private Button btnCommit;// 提交

	private ModifyRoomInfoPost modifyRoomInfoPost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.modify_room_layout);
		setTitle(getResources().getString(R.string.modify_room));
		// Requires the launching intent to carry extras with a "venue" parcelable; init reads its
		// id and fields.
		venue = (Venue) this.getIntent().getExtras().getParcelable("venue");
		init();
	}

	private void init() {
		venueFeedBack = new VenueFeedBack();
		venueFeedBack.setId(venue.getId());
		edtMoreRoomInfo = (EditText) findViewById(R.id.edtMoreRoomInfo);
		edtAddr = (EditText) findViewById(R.id.edtAddr);
		edtTel = (EditText) findViewById(R.id.edtTel);
		edtClubRoomName = (EditText) findViewById(R.id.edtClubRoomName);
		btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(this);
		// Null venue values show as empty text. The extra-info field is not pre-filled and starts
		// empty.
		edtClubRoomName.setText(venue.getName() == null ? "" : venue.getName());
		edtAddr.setText(venue.getAddr() == null ? "" : venue.getAddr());
		edtTel.setText(venue.getTel() == null ? "" : venue.getTel());

		// The title-bar back button closes the screen the same way the back key does in onKeyDown.
		getButtonBack().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
			}
		});
	}

	/**
	 * Only the name is required; a blank name shows a toast and returns false without touching
	 * venueFeedBack. Otherwise every field is trimmed and blank ones become "": an address of "  "
	 * is sent as "" and a phone of " 123 " as "123".
	 */
	private Boolean checkRule() {
		Boolean bool;
		if (edtClubRoomName.getText() == null
				|| edtClubRoomName.getText().toString().trim().equals("")) {
			Toast.makeText(this, "球房名称不能为空", Toast.LENGTH_SHORT).show();
			bool = false;
		} else {
			venueFeedBack.setName(edtClubRoomName.getText().toString().trim());
			bool = true;

			if (edtAddr.getText() == null
					|| edtAddr.getText().toString().trim().equals("")) {
				venueFeedBack.setAddr("");
			} else {
				venueFeedBack.setAddr(edtAddr.getText().toString().trim());
			}
			if (edtTel.getText() == null
					|| edtTel.getText().toString().trim().equals("")) {
				venueFeedBack.setTel("");
			} else {
				venueFeedBack.setTel(edtTel.getText().toString().trim());
			}
			if (edtMoreRoomInfo.getText() == null
					|| edtMoreRoomInfo.getText().toString().trim().equals("")) {
				venueFeedBack.setSupports("");
			} else {
				venueFeedBack
						.setSupports(edtMoreRoomInfo.getText().toString()
								.trim());
			}
		}
		return bool;
	}

	/**
	 * Hides the keyboard only when the input method is active and a focused view has a window
	 * token. HIDE_NOT_ALWAYS leaves a keyboard that was shown explicitly open.
	 */
	public void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void getData(Object obj, String str) {
		// Any message is shown as a long toast. Only a "success" status closes the screen; other
		// statuses leave it open with the edits intact, so the user can try again.
		if (str != null) {
			Toast.makeText(this, str, Toast.LENGTH_LONG).show();
		}

		if (obj != null && obj instanceof Status) {
			Status status = (Status) obj;
			if (status.getStatus().equals("success")) {

				finish();
				overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCommit:
			// The keyboard is hidden on every commit tap, whether or not validation passes.
			closeSoftInput();
			if (checkRule()) {
				// The member id is read from the application at click time, and venueFeedBack
				// already holds the validated fields.
				modifyRoomInfoPost = new ModifyRoomInfoPost(this,
						MainApplication.getInstance().getMember()
								.getMemberId(), venueFeedBack);
				modifyRoomInfoPost.setListener(this);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (returns true) so the custom animation replaces the default
		// exit; other keys go to the superclass.
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_down_in,
					R.anim.push_down_out);

		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics are reported only outside PRODUCTION_MODEL, and are paired with onPause below.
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
