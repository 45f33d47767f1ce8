/*
 * Lets the signed-in user edit their profile. It fills the form from a clone of the application's
 * member, checks the form and copies it back into that clone, then sends it with MemberPost.
 * Tapping the avatar opens the gallery, passes the chosen image to a system crop screen and
 * uploads the returned bitmap with MemberUploadAvatarPost. Both tasks report to getData through
 * the listener, and the isModHead flag, set when each one is started, tells their replies apart.
 * When a Member comes back, the local database and the application's cached member are replaced; a
 * profile save also closes the screen.
 */
package com.dalsatec.hendry.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.MemberPost;
import com.dalsatec.hendry.asynctask.MemberUploadAvatarPost;
import com.dalsatec.hendry.db.DbMember;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.CheckNum;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.TimeFilter;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.CustomDatePicker;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 编辑用户资料界面
 */
public class ModifyDetailActivity extends ModelActivity implements View.OnClickListener,OnAsyncTaskUpdateListener, DatePicker.OnDateChangedListener{
	private Button btnSure;// 修改按钮
	private EditText etName;// 姓名文本
	private EditText etSign;//签名文本
	private TextView tvSex;// 性别文本
	private EditText etMobile;//手机文本
	private EditText etQq;//QQ文本
	private EditText etAdress;//地址文本
	private Member member;// 用户
	/**
	 * Working copy cloned in onCreate. The form writes into it, so the application's member stays
	 * as it was until a server reply replaces it in updateDate.
	 */
	private Member memberMod;
	private ImageView ivHead;
	private TextView tvDate;//生日
	private TextView tvmodifyPsw;
	private ImageLoader imageLoader;// 图片异步加载工具类
	private MemberPost mp;//修改资料任务
	/**
	 * Request code for the gallery pick; the crop step that follows uses the literal 2 in
	 * onActivityResult.
	 */
	final int REQUEST_CODE_UPLOAD_AVATAR = 0;
	private CustomDatePicker mDatePicker;
	private Calendar cal;
	private String sex = "男";
	private String[] sexType = {"男", "女"};
	private Dialog dialog = null;
	/**
	 * Set to true only after an avatar upload task has been built, and set to false when a profile
	 * save is built; getData reads it to choose between staying on the screen and finishing.
	 */
	private boolean isModHead = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.modify_member_detail_layout);
		member = MainApplication.getInstance().getMember();
		// The clone must exist before init, because init fills the views from memberMod through
		// initValue.
		memberMod = (Member)member.clone();
		setTitle(getResources().getString(R.string.modify_details));
		init();
		registerListener();
	}

	/**
	 * 注册监听事件
	 */
	private void registerListener() {
		// 修改按钮监听事件
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isLegal both checks the form and copies every field into memberMod, so the task
				// is built with the edited values. The flag is cleared so the reply is treated as
				// a profile save.
				if(isLegal()){
					mp = new MemberPost(ModifyDetailActivity.this,memberMod);
					mp.setListener(ModifyDetailActivity.this);
					isModHead = false;
				}
			}
		});

	}

	/**
	 * 初始化界面
	 */
	private void init() {
		imageLoader = new ImageLoader(this);
		imageLoader.setDefaultBackgroup(R.drawable.default_user);
		imageLoader.setFailBackgroup(R.drawable.default_user);
		// The confirm button comes from ModelActivity's getButton with the confirm drawable, not
		// from this layout.
		btnSure = getButton(R.drawable.modify_sure);
		tvDate = (TextView)findViewById(R.id.tv_modify_member_date);
		tvDate.setOnClickListener(this);
		ivHead = (ImageView)findViewById(R.id.iv_member_detail_head);
		ivHead.setOnClickListener(this);
		etName = (EditText)findViewById(R.id.et_modify_member_nickname);//昵称
		etSign = (EditText)findViewById(R.id.et_modify_member_sign);//签名
		tvSex = (TextView)findViewById(R.id.tv_modify_member_sex);//性别
		tvSex.setOnClickListener(this);
		etMobile = (EditText)findViewById(R.id.et_modify_member_phone);//手机
		etQq = (EditText)findViewById(R.id.et_modify_member_qq);//QQ
		etAdress = (EditText)findViewById(R.id.et_modify_member_adress);//地址
		tvDate = (TextView) findViewById(R.id.tv_modify_member_date);//生日
		tvDate.setOnClickListener(this);
		tvmodifyPsw = (TextView)findViewById(R.id.tv_member_detail_modify_psw);
		tvmodifyPsw.setOnClickListener(this);
		// The views are filled from the working copy, not from the shared member.
		initValue(memberMod);
	}

	@Override
	public void getData(Object result, String message) {
		if(message!=null){
			Toast.makeText(ModifyDetailActivity.this, message, Toast.LENGTH_SHORT).show();
		}
		// Anything other than a Member, including null, leaves the screen as it is after any
		// message toast.
		if(result!=null&&result instanceof Member){
			Member member = (Member)result;
			// For an avatar reply, the new image is shown and stored but the screen stays open for
			// more edits; a profile reply is stored and the screen finishes.
			if(isModHead){//是修改头像返回的数据
				updateHead(member);
				Toast.makeText(ModifyDetailActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
				updateDate(member);
			}else{
				Toast.makeText(ModifyDetailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				updateDate(member);
				finish();
			}
		}
	}

	private void updateHead(Member member){
		if(member.getAvatar() != null && !"".equals(member.getAvatar())){
			imageLoader.setBackgroup(member.getAvatar(), ivHead);
			member.setAvatar(member.getAvatar());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_member_detail_head://点击头像，弹出系统图库
			// Picks from the external image store; the result comes back in onActivityResult under
			// REQUEST_CODE_UPLOAD_AVATAR.
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUEST_CODE_UPLOAD_AVATAR);
			break;
		case R.id.tv_member_detail_modify_psw:
			new startIntent(this, ModifyPswActivity.class);
			break;
		case R.id.tv_modify_member_date:
			initDate();
			break;
		case R.id.tv_modify_member_sex://修改性别
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
			builder.setTitle("请选择性别");
			builder.setCancelable(true);
			// The dialog always preselects index 0, whatever tvSex currently shows. A choice only
			// changes the text; isLegal later maps 男 to "0" and 女 to "1". The positive button has
			// no listener, so it just dismisses.
			builder.setSingleChoiceItems(sexType, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						tvSex.setText("男");
						break;
					case 1:
						tvSex.setText("女");
						break;
					default:
						break;
					}
				}
			});
			builder.setPositiveButton("确定", null);
			builder.create();
			builder.show();
			break;
		default:
			break;
		}

	}

	/**
	 * 选择头像处理
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data); 
        switch (requestCode) { 
        case REQUEST_CODE_UPLOAD_AVATAR: 
            switch (resultCode) { 
            // Cancelled picks fall to default and do nothing.
            case RESULT_OK: 
                //resultCode内置代表很多种结果，但RESULT_OK代表成功 
                if(data!=null&&requestCode==REQUEST_CODE_UPLOAD_AVATAR){
                    // Crop request with a 1:1 aspect ratio and a 120x120 output. return-data asks
                    // for the cropped bitmap in the result's "data" extra, which arrives under
                    // request code 2. Any exception from starting it is turned into the
                    // image-too-large toast instead of crashing.
                    Intent intents = new Intent("com.android.camera.action.CROP"); 
                    intents.setDataAndType(data.getData(), "image/*"); 
                    intents.putExtra("crop", "true"); 
                    // aspectX aspectY 是宽高的比例
                    intents.putExtra("aspectX", 1); 
                    intents.putExtra("aspectY", 1); 
                    //outputX  outputY是裁剪图片宽高
                    intents.putExtra("outputX", 120); 
                    intents.putExtra("outputY", 120); 
                    intents.putExtra("noFaceDetection", true);
                    intents.putExtra("return-data", true); 
                    try{
                    	startActivityForResult(intents, 2);
                    }catch(Exception e){
                    	Toast.makeText(ModifyDetailActivity.this, "图片过大无法上传", Toast.LENGTH_SHORT).show();
                    }
                }
                break; 
            default: 
                break; 
            } 
            break; 
        case 2: 
            switch (resultCode) { 
            case RESULT_OK: 
            	Bitmap head = null;
                Bundle extras = data.getExtras(); 
                if (extras != null) {
                	try{
                		// The cropped bitmap is read from the "data" extra and uploaded under
                		// memberMod's id. isModHead is set only after the task is built without
                		// throwing, so a failed build leaves the profile-save meaning in place.
                		head = extras.getParcelable("data");
                		new MemberUploadAvatarPost(this,memberMod.getMemberId(),head).setListener(this);
                		isModHead = true;
                    }catch (Exception e) {
                    	Toast.makeText(ModifyDetailActivity.this, "图片过大无法上传", Toast.LENGTH_SHORT).show();
                    }
                } 
                break; 
            default: 
                break; 
            } 
            break; 
        } 
    } 
	/**
	 * 选取出生日期
	 */
	private void initDate() {
       Activity activity = this;
       // Walks up to the topmost parent activity so the dialog is attached to the outermost window
       // when this screen is hosted inside another activity.
       while(activity.getParent() != null){
          activity = activity.getParent();
       }
       View view = LayoutInflater.from(this).inflate(R.layout.plan_new_date_dialog, null);
       LinearLayout llDate = (LinearLayout) view.findViewById(R.id.llDate);
       mDatePicker = (CustomDatePicker) view.findViewById(R.id.planDate);
       mDatePicker.setVisibility(View.VISIBLE);
       llDate.setBackgroundResource(R.drawable.plan_new_date_bg);
       
       cal = Calendar.getInstance();
       // The picker opens at today, not at the stored birthday. This activity is the change
       // listener, but its onDateChanged is empty, so only the sure button reads the picker.
       mDatePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),this);
       Button btnSure = (Button)view.findViewById(R.id.btnPlanNewDateSure);
       btnSure.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            // dialog refers to the instance created below; a click can only happen after it is
            // shown, so it is set by then.
            dialog.dismiss();
            cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int seleYear = mDatePicker.getYear();
            int seleMonth = mDatePicker.getMonth();
            int seleDay = mDatePicker.getDayOfMonth();
            // The three checks compare year, then month, then day. For example, if today is the
            // 5th and the 7th of the same month and year is picked, the third check rejects it and
            // resets the text to today.
            if(seleYear > year){
              Toast.makeText(ModifyDetailActivity.this, "日期不能大于今天", Toast.LENGTH_SHORT).show();
              tvDate.setText(year + "-" + (month+1) + "-" + day);
              return;
            }
            if(seleYear == year && seleMonth > month){
              Toast.makeText(ModifyDetailActivity.this, "日期不能大于今天", Toast.LENGTH_SHORT).show();
              tvDate.setText(year + "-" + (month+1) + "-" + day);
              return;
            }
            if(seleYear == year && seleMonth == month && seleDay > day){
              Toast.makeText(ModifyDetailActivity.this, "日期不能大于今天", Toast.LENGTH_SHORT).show();
              tvDate.setText(year + "-" + (month+1) + "-" + day);
              return;
            }
            // One is added because Calendar and DatePicker months start at zero: picking month
            // index 2, day 9 of year Y shows "Y-3-9".
            tvDate.setText(seleYear + "-" + (seleMonth+1) + "-" + seleDay);
         }
       });
       dialog = new Dialog(activity, R.style.planDialog);
       dialog.setCancelable(true);
       dialog.setContentView(view);
       dialog.show();
     }

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	}

	/**
	 * An empty or null sex leaves tvSex with the layout's text. "0" or 男 shows 男, and any other
	 * non-empty value shows 女.
	 */
	private void initValue(Member member) {
		if (member != null) {
			etName.setText(member.getNickName());// 用户名
			
			//性别编辑
			if (member.getSex() != null&& !member.getSex().equals("")) {
				if ("0".equals(member.getSex()) || "男".equals(member.getSex())) {
					tvSex.setText("男");
				} else {
					tvSex.setText("女");
				}
			}
			if(member.getBirth()!=null&&!member.getBirth().trim().equals(""))
				tvDate.setText(member.getBirth());
			if(member.getAddress()!=null)
				etAdress.setText(member.getAddress());
			if (member.getIntroduce() != null&&!member.getIntroduce().equals("")){
				etSign.setText(member.getIntroduce());
			}else
				etSign.setText("");
			if (member.getAvatar() != null&&!member.getAvatar().equals("")) {//头像为空时，为默认的头像
				imageLoader.setBackgroup(member.getAvatar(), ivHead);
			}else{
				ivHead.setBackgroundResource(R.drawable.default_user);
			}
			if(member.getMobile()!=null&&!member.getMobile().equals("")){
				etMobile.setText(member.getMobile());
			}
			if(member.getQq()!=null&&!member.getQq().equals("")){
				etQq.setText(member.getQq());
			}
		}
	}

	/**
	 * 判断是否可以修改
	 * 
	 * @return
	 */
	private Boolean isLegal() {
		// 判断是否为空
		Boolean isLegal = false;
		// result keeps only the last failing check, because later checks overwrite earlier ones. A
		// nickname with a space (8) plus a 12-character mobile (9) shows only the mobile toast.
		// Fields are copied into memberMod even when the checks fail.
		int result = 0;
		if (memberMod == null) {
			return isLegal;
		} else {
			// A member id of 0 skips every field check and copy and ends as code 1.
			if (memberMod.getMemberId()==0) {
				result = 1;
			} else {
				// 昵称不能为空
				if (!"".equals(etName.getText().toString().trim())) {
					// 判断是否包含空格
					if (isBlank(etName.getText().toString())) {
						// A name such as "ab c" is refused here. An all-space name trims to empty
						// and reaches code 3 instead.
						result = 8;
					}
					// 昵称中不能使用特殊符号
					else if (CheckNum.judge(2, etName.getText().toString())) {
						// When CheckNum.judge in mode 2 accepts the name, the limit is 6
						// characters; otherwise the limit is 10. An 8-character name therefore
						// fails with 6 on the first path and passes on the second.
						if (etName.getText().toString().length() > 6) {
							result = 6;
						} else {
							memberMod.setNickName(etName.getText().toString());
						}

					} else if (etName.getText().toString().length() > 10) {
						result = 5;
					}
					// 符合条件
					else {
						memberMod.setNickName(etName.getText().toString());
					}
				} else {
					result = 3;
				}
                //设置性别
				if (tvSex.getText().toString().equals("男")) {
					memberMod.setSex("0");
				}else if (tvSex.getText().toString().equals("女")) {
					memberMod.setSex("1");
				}else if (tvSex.getText().toString().equals("")){
					memberMod.setSex("0");
				}else{
					result = 11;
				}
				//设置生日
				if(!"".equals(tvDate.getText().toString().trim())){
					// The birth date is refused when TimeFilter.converTime returns 刚刚 for that day
					// at 00:00:00. Otherwise the shown text, such as "Y-3-9", is stored as is.
					if("刚刚".equals(TimeFilter.converTime(tvDate.getText().toString()+" 00:00:00"))){
						result = 4;
					}else{
						memberMod.setBirth(tvDate.getText().toString());
					}
				}
				//手机号码
				if(etMobile.getText().toString().length()>11){
					result = 9;
				}
				if(etMobile.getText()!=null&&!etMobile.getText().toString().equals("")){
					memberMod.setMobile(etMobile.getText().toString());
				}else{
					memberMod.setMobile("");
				}
				//QQ号码
				if(etQq.getText().toString().length()>13){
					result = 10;
				}
				if(etQq.getText()!=null&&!etQq.getText().toString().equals("")){
					memberMod.setQq(etQq.getText().toString());
				}else{
					memberMod.setQq("");
				}
				//地址
				if(etAdress.getText()!=null&&!etAdress.getText().toString().equals("")){
					memberMod.setAddress(etAdress.getText().toString());
				}else{
					memberMod.setAddress("");
				}
				//签名
				if(etSign.getText()!=null&&!etSign.getText().toString().equals("")){
					memberMod.setIntroduce(etSign.getText().toString());
				}else{
					memberMod.setIntroduce("");
				}
			}
			// Only code 0 returns true. Every other code shows its toast and returns false, and
			// code 1 relies on the initial false.
			switch (result) {
			case 0:
				isLegal = true;
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "非法用户请求", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
				isLegal = false;
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "昵称不能为空", Toast.LENGTH_SHORT).show();
				isLegal = false;
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "出生日期有误", Toast.LENGTH_SHORT).show();
				isLegal = false;
				break;
			case 5:
				Toast.makeText(getApplicationContext(), "昵称长度不能超过10个字符", Toast.LENGTH_SHORT).show();
				isLegal = false;
				break;
			case 6:
				Toast.makeText(getApplicationContext(), "昵称长度不能超过6个字符", Toast.LENGTH_SHORT).show();
				isLegal = false;
				break;
			case 7:
				Toast.makeText(getApplicationContext(), "昵称中不能使用特殊符号", Toast.LENGTH_SHORT).show();
				isLegal = false;
				break;
			case 8:
				Toast.makeText(getApplicationContext(), "昵称中不能使用空格", Toast.LENGTH_SHORT).show();
				isLegal = false;
				break;
			case 9:
				Toast.makeText(getApplicationContext(), "手机号码不能大于11位", Toast.LENGTH_SHORT).show();
				isLegal = false;
				break;
			case 10:
				Toast.makeText(getApplicationContext(), "QQ格式有误", Toast.LENGTH_SHORT).show();
				isLegal = false;
				break;
			case 11:
				Toast.makeText(getApplicationContext(), "性别只能为男或者女", Toast.LENGTH_SHORT).show();
				isLegal = false;
			default:
				break;
			}
			return isLegal;
		}
	}

	/**
	 * 判断是否包含空格
	 * 
	 * @param str
	 * @return
	 */
	private boolean isBlank(String str) {
		// Scans every character and is true if any single one is an ASCII space, including leading
		// or trailing spaces.
		Boolean blank = false;
		for (int i = 0; i < str.length(); i++) {
			if (str.substring(i, i + 1).equals(" ")) {
				blank = true;
			}
		}
		return blank;
	}

	/**
	 * 修改成功，更新数据库中的用户信息
	 * 
	 * @param member
	 */
	private void updateDate(Member member) {
		// The returned member is written through DbMember and becomes the application's current
		// member, so other screens read the server's version.
		if (member != null) {
			new DbMember(ModifyDetailActivity.this).update(member);
			MainApplication.getInstance().setMember(member);
		} else {
			Toast.makeText(ModifyDetailActivity.this, "资料修改失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 释放图片缓存资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the loader's memory cache and drops the reference when the screen is destroyed.
		if (imageLoader != null) {
			imageLoader.clearMemory();
			imageLoader = null;
		}
	}
	/**
	 * 百度及友盟
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking runs only when PRODUCTION_MODEL is false. onPause mirrors it,
		// and onCreate registers error reporting under the same condition.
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
