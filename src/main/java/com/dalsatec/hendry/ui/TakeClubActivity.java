/*
 * Lets a logged-in member submit a claim on a club. The club id and name arrive as intent extras,
 * and the button hides the keyboard and sends a claim entity with the contact and reason text. A
 * success status shows a notice and closes the screen. Analytics hooks run only when the server
 * factory is not in production mode.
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
import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.entity.CreateClubEntity;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 认领俱乐部界面
 */
public class TakeClubActivity extends ModelActivity implements
		OnAsyncTaskUpdateListener, View.OnClickListener {

	/**
	 * Stays 0 when the extras are missing or carry no club id.
	 */
	private int clubId;

	private EditText etAddress;//联系电话
	private EditText etReason;//填写原因
	private Button btnOk;//提交

	private Member member;

	private String clubName;

	private CreateClubPost ccp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.take_club_layout);
		setTitle(getResources().getString(R.string.take_club));
		init();
	}

	private void init() {
		if (getIntent().getExtras() != null) {
			// Both values are only copied into the request; a missing name stays null.
			clubId = getIntent().getExtras().getInt("clubId", 0);
			clubName = getIntent().getExtras().getString("clubName");
		}
		member = MainApplication.getInstance().getMember();

		etReason = (EditText) findViewById(R.id.et_take_club_content);
		etAddress = (EditText) findViewById(R.id.et_take_club_address);
		btnOk = (Button) findViewById(R.id.btn_ok);

		btnOk.setOnClickListener(this);
	}

	/**
	 * 提交认领请求
	 */
	private void createClub() {
		
		// The contact field is the only required input: a blank or whitespace value shows a toast
		// and nothing is sent.
		if (etAddress.getText() != null&&
				!etAddress.getText().toString().trim().equals("")) {
			
			CreateClubEntity cce = new CreateClubEntity();
			
			if (member == null) {
				// With no member the login screen opens and the claim is dropped. The member is
				// read once in init, so logging in later does not change it here.
				new startIntent(this, LoginActivity.class);
			} else {
				if (member != null) {
					cce.setMember(member);
				}
				cce.setCategory("claim");
				cce.setName(clubName);
				if (etReason.getText() != null)
					cce.setContent(etReason.getText().toString());
				cce.setTel(etAddress.getText().toString());
				Club club = new Club();
				club.setId(clubId);
				cce.setClub(club);
				// The first valid tap builds the post task and registers this activity for its
				// result; later taps hand the new entity to the same task through update.
				if (ccp == null) {
					ccp = new CreateClubPost(this,cce);
					ccp.setListener(this);
				} else {
					ccp.update(cce);
				}
			}
		} else {

			Toast.makeText(TakeClubActivity.this, "请输入您的联系方式", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/** * 收起输入法 */ 
	public void closeSoftInput(){ 
		InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE); 
		boolean isOpen=inputMethodManager.isActive(); 
		if(isOpen) { 
			// Hiding needs a focused view's window token, so with nothing focused the call is
			// skipped.
			if(this.getCurrentFocus()!=null&&this.getCurrentFocus().getWindowToken()!=null){ 
				((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)) .hideSoftInputFromWindow( TakeClubActivity.this.getCurrentFocus() .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 

			} 
		} 
	}

	@Override
	public void getData(Object obj, String Message) {

		if (Message != null) {
			Toast.makeText(this, Message, Toast.LENGTH_LONG).show();
		}

		if (obj != null) {
			if (obj instanceof Status) {
				Status res = (Status) obj;
				// Only a success status gets the notice and closes the screen; otherwise only the
				// task's message, if any, is shown.
				if (res.getStatus().equals("success")) {
					Toast.makeText(TakeClubActivity.this, "提交成功，我们将在3个工作日内审核!",
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			closeSoftInput();
			createClub();
             break;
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
}
