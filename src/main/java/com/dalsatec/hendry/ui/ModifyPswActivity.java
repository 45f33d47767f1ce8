/*
 * Lets the signed-in member change their password. The click handler checks three fields in order
 * and stops at the first failure with a toast. If all pass, it fills the reused ResetPassword with
 * the member id and both passwords, then hands it to a ResetPasswordPost that reports back through
 * getData. A "success" status closes the screen; any other status shows a failure toast and keeps
 * it open.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.ResetPasswordPost;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.ResetPassword;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

public class ModifyPswActivity extends ModelActivity implements OnAsyncTaskUpdateListener ,View.OnClickListener{

	/**
	 * Replaced in onCreate by the application's member; its id is read on every submit.
	 */
	private Member member = new Member();
	private Button btnModifySure;
	private EditText etOld;
	private EditText etNew;
	private EditText etNewAgain;
	private ResetPassword resetP;
	private ResetPasswordPost rpwp;
	private Status status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_modify_psw);
		
		// The analytics calls here and in onResume/onPause only run when PRODUCTION_MODEL is
		// false.
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		
		setTitle("修改密码");

		member = MainApplication.getInstance().getMember();

		iniView();
	}
	private void iniView(){
		
		// Created once and reused: every valid submit overwrites all three of its fields before
		// posting.
		resetP = new ResetPassword();
		
		btnModifySure = (Button) findViewById(R.id.btnSure);
		btnModifySure.setOnClickListener(this);
		etOld = (EditText) findViewById(R.id.et_modify_old_psw);
		etNew = (EditText) findViewById(R.id.et_modify_new_psw);
		etNewAgain = (EditText) findViewById(R.id.et_modify_new_psw_again);
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btnSure: 
				// The old and new passwords are trimmed only for the blank check, and the
				// untrimmed text is what gets sent. The confirmation is compared without trimming,
				// so "abc " against "abc" fails as a mismatch.
				if(etOld.getText()==null||etOld.getText().toString().trim().equals("")){
					Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
					break;
				}else if(etNew.getText()==null||etNew.getText().toString().trim().equals("")){
					Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
					break;
				}else if(etNewAgain.getText()==null||!etNewAgain.getText().toString().equals(etNew.getText().toString())){
					Toast.makeText(this, "密码两次输入不一样", Toast.LENGTH_SHORT).show();
					break;
				}
					resetP.setMemberId(member.getMemberId());
					resetP.setOldPassword(etOld.getText().toString());
					resetP.setPassword(etNew.getText().toString());
					// The activity is the listener, so the server's reply arrives in getData.
					rpwp = new ResetPasswordPost(this,resetP);
					rpwp.setListener(this);
				
				break;
		}		
	}
	
	@Override
	public void getData(Object obj, String str) {


		// The message and the status are handled independently, so one reply can show two toasts.
		// An obj that is not a Status is ignored.
		if (str != null) {
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		}
		if(obj!=null&&obj instanceof Status){
			status = (Status) obj;
			if(status.getStatus().equals("success")){
				Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
				this.finish();
			}else{
				Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause analytics are paired under the same flag, so each onResume report has a
		// matching onPause.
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
