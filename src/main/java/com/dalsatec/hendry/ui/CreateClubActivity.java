/*
 * Collects a name, an optional description and a mobile number for a new club, and submits them as
 * a CreateClubEntity with category "create". Tapping OK hides the keyboard. Then createClub
 * validates the fields and, if a member is logged in, sends the entity through a CreateClubPost
 * that is created on the first submit and updated on later ones. The server reply comes back
 * through getData, which finishes the activity on success.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.CreateClubPost;
import com.dalsatec.hendry.entity.CreateClubEntity;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.Utils;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

public class CreateClubActivity extends ModelActivity implements
		OnAsyncTaskUpdateListener, View.OnClickListener {

	/**
	 * Created on the first valid submit and reused afterwards through update, so the listener is
	 * registered only once across retries.
	 */
	private CreateClubPost ccp;
	private Member member;
	private EditText etClubName, etReason, etAddress;
	private Button btnOk;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.create_club_layout);
		setTitle(getResources().getString(R.string.create_club));
		init();
	}

	private void init() {
		// The member is read here and again on each submit, so a login that happens after this
		// screen opens is picked up.
		member = MainApplication.getInstance().getMember();
		etClubName = (EditText) findViewById(R.id.et_create_club_name);
		etReason = (EditText) findViewById(R.id.et_create_club_gg);
		etAddress = (EditText) findViewById(R.id.et_create_club_address);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
	}

	private void createClub() {
		// Checks run in order and stop at the first failure: an empty name, then an empty contact,
		// then a contact that Utils.isMobileNO rejects. Whitespace-only input counts as empty.
		if (etClubName.getText() == null
				|| etClubName.getText().toString().trim().equals("")) {
			Toast.makeText(this, "圈子名称不能为空", Toast.LENGTH_SHORT).show();
		} else if (etAddress.getText() == null
				|| etAddress.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入您的联系方式", Toast.LENGTH_SHORT).show();
		} else if (!Utils.isMobileNO(etAddress.getText().toString())) {
			Toast.makeText(this, "手机格式有误!", Toast.LENGTH_SHORT).show();
		} else {
			CreateClubEntity club = new CreateClubEntity();
			member = MainApplication.getInstance().getMember();
			// Without a logged-in member nothing is sent; the login screen opens, and the user
			// must tap OK again after returning.
			if (member == null) {
				new startIntent(this, LoginActivity.class);
			} else {
				if (member != null) {
					club.setMember(member);
				}
				club.setCategory("create");
				club.setName(etClubName.getText().toString());

				// The description is optional and may be sent as an empty string.
				if (etReason.getText() != null)
					club.setContent(etReason.getText().toString());

				// The etAddress field holds the phone number checked above and is stored as the
				// club's tel.
				club.setTel(etAddress.getText().toString());
				if (ccp == null) {
					ccp = new CreateClubPost(this, club);
					ccp.setListener(this);
				} else {
					ccp.update(club);
				}
			}
		}
	}

	public void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method is active and a focused view with a
		// window token exists.
		boolean isOpen = imm.isActive();

		if (isOpen) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void getData(Object obj, String msg) {
		if (msg != null) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
		if (obj != null && obj instanceof Status) {

			Status status = (Status) obj;
			// Any other status keeps the form and its entries so the user can submit again.
			if (status.getStatus().equals("success")) {

				Toast.makeText(this, "提交成功，我们将在3个工作日内审核!",
						Toast.LENGTH_LONG).show();
				this.finish();
			}
		}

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// The keyboard is closed before validation, so it is already hidden when a validation
			// toast appears.
			closeSoftInput();
			createClub();
			break;

		default:
			break;
		}
	}
}
