/*
 * Collects a club name, a reason and contact details, and submits a request to create a club. On
 * confirm it hides the keyboard and checks that the name and the contact are non-blank after
 * trimming. It sends a signed-out user to login; otherwise it builds a CreateClubEntity with
 * category "create" and posts it through CreateClubPost. getData shows any server message and
 * closes the screen only on a "success" status.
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
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>
 * 创建俱乐部
 * </p>
 */
public class ClubManageActivity extends ModelActivity implements OnAsyncTaskUpdateListener,View.OnClickListener{

	/**
	 * Captured once in init from the application; createClub checks this stored value, not the
	 * current one.
	 */
	private Member member;
	private EditText etClubName;
	private EditText etReason;
	private EditText etAddress;
	private Button btnOk;
	/**
	 * Created on the first valid submit and reused through update on later ones.
	 */
	private CreateClubPost ccp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	if(!AndroidServerFactory.PRODUCTION_MODEL){    		
    		MobclickAgent.onError(this);
    	}
		setContentView(R.layout.create_club_layout);
		setTitle(getResources().getString(R.string.create_club));
		
		init();
	}
	
	private void init() {
		
		member = MainApplication.getInstance().getMember();
		
		etClubName = (EditText) findViewById(R.id.et_create_club_name);  //俱乐部名称
		
		etReason = (EditText) findViewById(R.id.et_create_club_gg);      //申请理由
		
		etAddress = (EditText) findViewById(R.id.et_create_club_address);//联系方式
		
		btnOk = (Button) findViewById(R.id.btn_ok);    //确定
		btnOk.setOnClickListener(this);
	}
	
	private void createClub() {
		
		// The name is checked before the contact, so a blank name is reported even when both are
		// blank; the reason is optional.
		if(etClubName.getText() != null && !etClubName.getText().toString().trim().equals("")){
			if(etAddress.getText() != null && !etAddress.getText().toString().trim().equals("")){
				CreateClubEntity club = new CreateClubEntity();                     //创建实体类
				// The login check comes after both fields pass, so a signed-out user is only
				// redirected once the form is filled.
				if(member == null){
					new startIntent(this,LoginActivity.class);
				}else{
					if(member != null){
						club.setMember(member);                                    //会员信息
					}
					
					club.setCategory("create");                                    //创建俱乐部
					// Only the check trims; the name and phone are sent exactly as typed.
					club.setName(etClubName.getText().toString());                 //俱乐部名称
					if(etReason.getText() !=null){
						club.setContent(etReason.getText().toString());			   //申请理由
					}
					club.setTel(etAddress.getText().toString());                   //联系电话
					
					if(ccp == null){
						ccp = new CreateClubPost(this,club);
						ccp.setListener(this);
					}else{
						ccp.update(club);
					}
				}
			}else{
				Toast.makeText(this, "请输入您的联系方式", Toast.LENGTH_SHORT).show();		
			}
		}else{
			Toast.makeText(this, "俱乐部名称不能为空", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void closeSoftInput(){  //关闭输入法    
		
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
		boolean isOpen = imm.isActive();  
		if(isOpen){  
			if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
				((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);     
			}
		}
	}

	@Override
	public void getData(Object obj, String message) {
		
		if(message != null){
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		
		if(obj != null){
			if(obj instanceof Status){
				Status status = (Status)obj;
				// Any status other than "success" leaves the form open so it can be changed and
				// sent again.
				if(status.getStatus().equals("success")){
					Toast.makeText(this, "创建俱乐部成功,我们将在7个工作日内联系您", Toast.LENGTH_LONG).show();
					finish();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok: //确定
			// Closes the keyboard before checking and sending the form.
			closeSoftInput();
			createClub();   //创建俱乐部
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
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
