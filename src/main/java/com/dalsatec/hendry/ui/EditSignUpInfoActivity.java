/*
 * Shows a sign-up form for either a team leader or a team member, fills it in from a serialized
 * SignUpInfo or TeamMember passed in the intent, and on submit returns a new object of the same
 * kind to the caller under the key "member". The isLeader and isSignUp extras are read first
 * because they pick the layout and decide which views findView looks up and whether the form is
 * read-only. checkInput sets the name, phone, idCard, stuid, sex and school fields that onClick
 * then copies into the result, so it must run before that object is built.
 */
package com.dalsatec.hendry.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.SignUpInfo;
import com.dalsatec.hendry.entity.TeamMember;
import com.dalsatec.hendry.utils.RegularUtils;
import com.dalsatec.hendry.widget.ModelActivity;

public class EditSignUpInfoActivity extends ModelActivity implements
		View.OnClickListener {
	private EditText signup_edt_name;
	private EditText signup_edt_phone;
	private EditText signup_edt_idcard;
	private EditText signup_edt_stuid;

	private TextView signup_edt_room;
	private RadioButton signup_rb_male;
	private RadioButton signup_rb_female;
	private Button signup_btn_add;

	private EditText signup_edt_school; // 以下是组长
	private SignUpInfo leaderInfo;

	/**
	 * Defaults to true, so the leader layout is used when the intent has no extras; in that case
	 * getExtras() returns null, and the NullPointerException from the first getBoolean is caught
	 * in onCreate.
	 */
	private boolean isLeader = true;
	private boolean isSignUp = false;
	private TeamMember member;
	private String name;
	private String phone;
	private String school; // 领队
	private String idCard;
	private String stuid;
	/**
	 * Starts at 2, which is neither male (1) nor female (0), so checkInput reports a missing
	 * gender until a radio button has been checked.
	 */
	private Integer sex = 2;
	private int index = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.game_join));
		try {
			isLeader = getIntent().getExtras().getBoolean("isLeader");
			isSignUp = getIntent().getExtras().getBoolean("isSignUp", false);
			index = getIntent().getExtras().getInt("index", -1);
			if (isLeader) {
				leaderInfo = (SignUpInfo) getIntent().getExtras()
						.getSerializable("info");
			} else {
				member = (TeamMember) getIntent().getExtras().getSerializable(
						"info");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The layout must be set before findView runs, and the school field is looked up only for
		// the leader layout.
		if (isLeader) {
			setContentView(R.layout.signup_group_leader);
		} else {
			setContentView(R.layout.signup_group_member);
		}
		findView();
		init();
	}

	private void init() {
		// The venue comes from the game held by GameDrawerFragment, with "无" when that game has no
		// place; with no game, the view keeps its layout text.
		if (GameDrawerFragment.getInstance().game != null)
			signup_edt_room
					.setText(GameDrawerFragment.getInstance().game.getPlace() == null ? "无"
							: GameDrawerFragment.getInstance().game.getPlace()
									.getName());
		if (isLeader) {
			if (leaderInfo != null) {
				signup_edt_name
						.setText(leaderInfo.getLeaderName() == null ? "无"
								: leaderInfo.getLeaderName());

				signup_edt_phone.setText(leaderInfo.getPhone() == null ? "无"
						: leaderInfo.getPhone());
				signup_edt_phone.setHint("");

				signup_edt_idcard.setText(leaderInfo.getIdNo() == null ? "无"
						: leaderInfo.getIdNo());
				signup_edt_idcard.setHint("");

				signup_edt_school.setText(leaderInfo.getName() == null ? "无"
						: leaderInfo.getName());
				signup_edt_school.setHint("");

				signup_edt_stuid.setText(leaderInfo.getStuId() == null ? "无"
						: leaderInfo.getStuId());
				signup_edt_stuid.setHint("");
				// A sex of 1 checks male and 0 checks female; any other value leaves both
				// unchecked, so checkInput rejects the form until the user picks one.
				if (leaderInfo.getSex() == 1)
					signup_rb_male.setChecked(true);
				else if (leaderInfo.getSex() == 0)
					signup_rb_female.setChecked(true);
			}
		} else {
			if (member != null) {
				signup_edt_name.setText(member.getName() == null ? "无" : member
						.getName());
				signup_edt_name.setHint("");

				signup_edt_phone.setText(member.getTel() == null ? "无" : member
						.getTel());
				signup_edt_phone.setHint("");

				signup_edt_idcard.setText(member.getIdNo() == null ? "无"
						: member.getIdNo());
				signup_edt_idcard.setHint("");

				signup_edt_stuid.setText(member.getStuId() == null ? "无"
						: member.getStuId());
				signup_edt_stuid.setHint("");

				if (member.getSex() == 1)
					signup_rb_male.setChecked(true);
				else if (member.getSex() == 0)
					signup_rb_female.setChecked(true);
			}
		}
	}

	private void findView() {
		signup_edt_name = (EditText) findViewById(R.id.signup_edt_name);
		signup_edt_phone = (EditText) findViewById(R.id.signup_edt_phone);
		signup_edt_idcard = (EditText) findViewById(R.id.signup_edt_idcard);
		signup_edt_stuid = (EditText) findViewById(R.id.signup_edt_stuid);
		
		signup_edt_room = (TextView) findViewById(R.id.signup_edt_room);
		signup_rb_male = (RadioButton) findViewById(R.id.signup_rb_male);
		signup_rb_female = (RadioButton) findViewById(R.id.signup_rb_female);
		signup_btn_add = (Button) findViewById(R.id.signup_btn_add);
		signup_btn_add.setOnClickListener(this);
		if (isLeader) {
			signup_edt_school = (EditText) findViewById(R.id.signup_edt_school);
		}

		// When an existing sign-up is being viewed, every input is disabled and the submit button
		// is hidden, so the screen is read-only and onClick cannot be triggered.
		if (isSignUp) {
			signup_edt_name.setEnabled(false);
			signup_edt_phone.setEnabled(false);
			signup_edt_idcard.setEnabled(false);
			signup_edt_stuid.setEnabled(false);
			signup_edt_room.setEnabled(false);
			signup_rb_male.setEnabled(false);
			signup_rb_female.setEnabled(false);

			signup_btn_add.setVisibility(View.GONE);
			if (isLeader) {
				signup_edt_school.setEnabled(false);
			}
		}
	}

	/**
	 * 
	 * 功能描述：数据输入合法性校验
	 * 
	 * @return boolean
	 */
	private boolean checkInput() {

		// Only the name is trimmed; phone, idCard and stuid are kept as typed, and idCard and
		// stuid are not checked at all.
		name = signup_edt_name.getText().toString().trim();
		phone = signup_edt_phone.getText().toString();
		idCard = signup_edt_idcard.getText().toString();
		stuid = signup_edt_stuid.getText().toString();
		String strWarn = "";

		// Each failed check overwrites strWarn, so only the last failure in the order name, phone,
		// gender, school is shown; for example, an empty name together with a phone that
		// validatePhone rejects shows only the phone message.
		if (name == null || "".equals(name)) {
			strWarn = "请输入姓名";
		}
		if (phone == null || !RegularUtils.validatePhone(phone)) {
			strWarn = "手机格式不正确";
		}
		// sex is a field, so a value set by an earlier call is kept; if both radios were checked,
		// female would win because it is tested second.
		if (signup_rb_male.isChecked()) {
			sex = 1;// 男
		}
		if (signup_rb_female.isChecked()) {
			sex = 0;// 女
		}
		if (sex != 0 && sex != 1)
			strWarn = "请选择性别";
		if (isLeader) {
			school = signup_edt_school.getText().toString();
			if (school == null || "".equals(school)) {
				strWarn = "请输入学校名称";
			}
		}
		// Returns true only when no check failed; otherwise it toasts the warning and falls
		// through to return false.
		if (!"".equals(strWarn))
			Toast.makeText(EditSignUpInfoActivity.this, strWarn,
					Toast.LENGTH_LONG).show();
		else
			return true;
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == signup_btn_add) {
			if (checkInput()) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// A new object is built instead of editing the one passed in, and both kinds go
				// back under the same "member" key.
				if (isLeader) {
					leaderInfo = new SignUpInfo();
					leaderInfo.setName(school);
					leaderInfo.setLeaderName(name);
					leaderInfo.setPhone(phone);
					leaderInfo.setSex(sex);
					leaderInfo.setIdNo(idCard);
					leaderInfo.setStuId(stuid);
					bundle.putSerializable("member", leaderInfo);
				} else {
					member = new TeamMember();
					member.setName(name);
					member.setSex(sex);
					member.setTel(phone);
					member.setIdNo(idCard);
					member.setStuId(stuid);
					bundle.putSerializable("member", member);
				}
				intent.putExtras(bundle);
				// The result code is GroupSignUpFragment.COMPLETE rather than RESULT_OK, so the
				// receiver has to test for that value.
				setResult(GroupSignUpFragment.COMPLETE, intent);
				finish();
			}
		}
	}
}
