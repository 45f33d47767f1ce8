/*
 * Runs the login screen: an email and password login, plus Sina and Tencent Weibo login through
 * ShareSDK. The login button and the Weibo buttons start asynchronous posts that report back
 * through getData, which saves the member and closes the screen with RESULT_OK. For an authorized
 * Weibo account, a member built from the platform data goes through the handler as a
 * REGISTER_WEIBO message, which creates the Weibo login/register task. A REGISTER_WEIBO_ERROR
 * message opens a dialog so the user can resubmit that same member under a new nickname. ShareSDK
 * is started in onCreate and stopped in onDestroy.
 */
package com.dalsatec.hendry.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.BaiduPushMsgPost;
import com.dalsatec.hendry.asynctask.LoginPost;
import com.dalsatec.hendry.asynctask.WeiBoLoginAndRegistPost;
import com.dalsatec.hendry.db.DbMember;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.push.BaidupushUtils;
import com.dalsatec.hendry.push.DbBaiduPush;
import com.dalsatec.hendry.utils.CheckNum;
import com.dalsatec.hendry.utils.NetCheck;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.weiboutils.SinaWeiboCallBack;
import com.dalsatec.hendry.weiboutils.TencentWeiboCallBack;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends ModelActivity implements
		OnClickListener,OnAsyncTaskUpdateListener{
	
	public static final int LOGIN_ERROR = 4;
	public static final int LOGIN_LOAD = 3;
	public static final int LOGIN_SUCCESS = 5;
	public static final int REQUEST_AUTH_ACTIVITY_CODE = 1;
	private EditText etYx,etMm;//邮箱地址,密码
	private final int REQUEST_CODE_REGISTER = 0;//注册请求码
	/**
	 * Holds the member from the last REGISTER_WEIBO message, so that onError can change its
	 * nickname and submit it again.
	 */
	private Member m; //用户接口参数实体
	/**
	 * The member the server returned on a successful login, which is stored in the application and
	 * the local database.
	 */
	private Member member; //本地保存登录用户信息实体
	/**
	 * Created only when a REGISTER_WEIBO message arrives, so it stays null until a Weibo account
	 * has gone through the handler.
	 */
	private WeiBoLoginAndRegistPost wblogin;//微博登陆提交信息任务
	public final int REGISTER_WEIBO = 1;//微博各账号全部做注册
	public final int REGISTER_WEIBO_ERROR = 2;//注册遇到昵称重复，更改昵称
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Error reporting is turned on only when the server factory is not in production mode.
		if(AndroidServerFactory.PRODUCTION_MODEL==false){
			// 错误统计
			MobclickAgent.onError(this);
		}
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
		// The layout must be set before initView, because initView looks up its views and attaches
		// listeners to them.
		setContentView(R.layout.login_layout);
		initView();
	}

	private void initView() {
		setTitle("登录");
		etYx = (EditText) findViewById(R.id.etYx);
		etMm = (EditText) findViewById(R.id.etMm);
		findViewById(R.id.btnRegist).setOnClickListener(this);
		findViewById(R.id.btnLogin).setOnClickListener(this);
		//微博连接
		findViewById(R.id.rlXinLang).setOnClickListener(this);
		findViewById(R.id.rlTengXun).setOnClickListener(this);
		// The title bar back button and the hardware back key both finish with the same slide-down
		// animation.
		getButtonBack().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
					}
				});
	//微博处理类	
	handler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				switch(msg.what){
				case REGISTER_WEIBO:
					Member mem = (Member)msg.obj;
					m = mem;
					// Passing the handler lets the task send REGISTER_WEIBO_ERROR back here when
					// the nickname is already taken. The listener makes its result arrive in
					// getData.
					wblogin = new WeiBoLoginAndRegistPost(LoginActivity.this,mem,handler);
					wblogin.setListener(LoginActivity.this);
					break;
				case REGISTER_WEIBO_ERROR://注册遇到昵称重复
					onError();
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegist:
			// Without a network connection only a toast is shown and registration is not opened.
			if (!NetCheck.checkNet(LoginActivity.this)) {
				Toast.makeText(LoginActivity.this, R.string.unNetMain,
						Toast.LENGTH_SHORT).show();
			}else{
				Intent intentRegister = new Intent(LoginActivity.this, RegistActivity.class);
				startActivityForResult(intentRegister,REQUEST_CODE_REGISTER);
			}
			break;
		case R.id.btnLogin:
			if (!NetCheck.checkNet(LoginActivity.this)) {
				Toast.makeText(LoginActivity.this, R.string.unNetMain,
						Toast.LENGTH_SHORT).show();
			}else{
				// The login post starts only after both fields are non-empty; isLegal shows its
				// own error toast otherwise.
				if (isLegal()) {
					Member memberLogin = new Member();
					//传email用于登录
					memberLogin.setEmail(etYx.getText().toString().trim());
					memberLogin.setPassword(etMm.getText().toString());
					new LoginPost(LoginActivity.this, memberLogin)
							.setListener(LoginActivity.this);
				}
			}
			break;
		case R.id.rlXinLang://新浪登录
			SinaWeibo sina = new SinaWeibo(LoginActivity.this);
			sina.SSOSetting(true);
			//用于处理授权成功、授权失败和取消授权的回调
			sina.setPlatformActionListener(new SinaWeiboCallBack(handler));
			//判断是否已经授权
			if(!sina.isValid()){
				sina.authorize();//没授权则进行授权
			}else{
				Member m = new Member();
				//app说明
				m.setApp("tqh");
				//昵称
				m.setNickName(sina.getDb().getUserName());
				Log.d("微博登陆","昵称："+m.getNickName());
				// The gender value "m" maps to 男 and "f" maps to 女. Any other value, or none,
				// leaves the sex unset.
				if(sina.getDb().get("gender")!=null){
					//性别
					if(sina.getDb().get("gender").equals("m")){
						m.setSex("男");
					}else if(sina.getDb().get("gender").equals("f")){
						m.setSex("女");
					}
					Log.d("微博登陆","性别："+ m.getSex());
					}
				//头像地址
				m.setAvatar(sina.getDb().getUserIcon());
				Log.d("微博登陆","头像地址："+m.getAvatar());
				//地址
				m.setAddress(sina.getDb().get("location"));
				Log.d("微博登陆","地址："+ m.getAddress());
				//sina的账号
				m.setTsina(sina.getDb().get("screen_name"));
				Log.d("微博登陆", "账号："+m.getTsina());
				//sinaId
				m.setTsinaId(sina.getDb().getUserId());
				Log.d("微博登陆", "ID："+sina.getDb().getUserId());
				//设置消息
				Message mes = new Message();
				mes.what = REGISTER_WEIBO;
				mes.obj = m;
				//发送信息
				handler.sendMessage(mes);
			}
			break;
		case R.id.rlTengXun: //腾讯登陆

				// The Tencent platform comes from the ShareSDK registry by name, while the Sina
				// platform above is constructed directly. Only the nickname, icon and user id are
				// copied here.
				TencentWeibo tencent = (TencentWeibo)ShareSDK.getPlatform(LoginActivity.this, TencentWeibo.NAME);
				tencent.SSOSetting(true);
				tencent.setPlatformActionListener(new TencentWeiboCallBack(handler));
				//判断是否已经授权
				if(!tencent.isValid()){
					tencent.authorize();//没授权则进行授权
				}else{
					Member m = new Member();	
					//获取昵称
					m.setNickName(tencent.getDb().getUserName());
					//头像地址
					m.setAvatar(tencent.getDb().getUserIcon());
					//腾讯微博id
					m.setTqqId(tencent.getDb().getUserId());
				//设置消息	
				Message mes = new Message();
				mes.what = REGISTER_WEIBO;
				mes.obj = m;
				//发送信息
				handler.sendMessage(mes);
				}
			
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful registration counts as logged in, so RESULT_OK is passed on to whoever
		// opened this screen.
		if(requestCode==REQUEST_CODE_REGISTER && resultCode==RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
	/**
	 * 判断输入密码账号是否合法
	 */
	private Boolean isLegal() {
		String errorcontent = "";
		// 1：账号为空
		// 2：密码为空
		int errorvalue = 0;
		// Both checks use trimmed text, so a field holding only spaces counts as empty. The
		// account is checked first, so when both are empty only the account error is shown.
		if ((etYx.getText().toString().trim() == null)
				|| etYx.getText().toString().trim().equals("")) {
			errorvalue = 1;
		} else if ((etMm.getText().toString().trim() == null)
				|| etMm.getText().toString().trim().equals("")
				) {
			errorvalue = 2;
		}
		switch (errorvalue) {
		case 0:
			return true;
		case 1:
			errorcontent = getResources().getString(R.string.login_account_null);
			break;
		case 2:
			errorcontent = getResources().getString(R.string.login_password_null);
			break;
		}
		Toast.makeText(this, errorcontent, Toast.LENGTH_LONG).show();
		return false;
	}
	//判断是否包含空格
	private boolean isBlank(String str){
		boolean isBlank = false;
		// Compares each one-character substring with a single space, and returns true if any
		// position matches.
		for(int i = 0; i < str.length(); ++i){
			if(str.substring(i, i + 1).equals(" ")){
				isBlank = true;
			}
		}
		return isBlank;
	}
	/**
	 * 判断昵称
	 */
	private Boolean isLegal(String nick) {
		String errorcontent = "";
		int errorvalue = 0;
		// 3：第一个字符不能为@
		if(isBlank(nick)){
			errorvalue = 1;
		}else if ((nick== null)||nick.equals("")){
				errorvalue = 2;//昵称为空
		}else if(nick.length()<3||nick.length()>10){
			errorvalue = 2;//昵称不在3-10位
		}else if(nick.substring(0, 1).equals("@")){
			errorvalue = 3;
		}else if ((nick == null)&&nick.equals("")) {
			errorvalue=2;
		}else if(CheckNum.judge(2, nick)){
				if(nick.length()>6){
					errorvalue = 4;//昵称不能超过6个字
				}
		}else if(nick.length()>10){//其它
			errorvalue = 5;//昵称不能超过10个字
		}
		switch (errorvalue) {
		case 0:
			return true;
		case 1:
			errorcontent = "昵称格式错误";
			break;
		case 2:
			errorcontent = "昵称3-10个字符";
			break;
		case 3:
			errorcontent = "昵称第一个字符不能为@";
			break;
		case 4:
			errorcontent = "昵称长度不能超过6个字";
			break;
		case 5:
			errorcontent = "昵称长度不能超过10个字符";
			break;
		}
		Toast.makeText(this, errorcontent, Toast.LENGTH_LONG).show();
		return false;
	}
	@Override
	public void getData(Object obj,String message) {
		// A null result with a server message is a failed login. The saved member is deleted, and
		// any Sina or Tencent authorization is removed so that the next Weibo login has to
		// authorize again.
		if (obj == null) {
			if (message != null) {
				new DbMember(LoginActivity.this).delete();
				//判断sinaId是否已经授权
				if(ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME).isValid()){
					//清除sinaId持久化信息
					ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME).removeAccount();
				}
				//判断tencentID是否授权
				if(ShareSDK.getPlatform(LoginActivity.this, TencentWeibo.NAME).isValid()){
					//清除tencentID持久化信息
					ShareSDK.getPlatform(LoginActivity.this, TencentWeibo.NAME).removeAccount();
				}
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LoginActivity.this,
				getResources().getString(R.string.error_login), Toast.LENGTH_SHORT)
				.show();
			}
		} else if (obj instanceof Member) {//登录成功
			member = (Member) obj;
			MainApplication.getInstance().setMember(member);
			new DbMember(LoginActivity.this).update(member);
			MainApplication.getInstance().queryEntry();
			Toast.makeText(LoginActivity.this,getResources().getString(R.string.login_succ),
			Toast.LENGTH_SHORT).show();		
			// 处理百度推送开始
			if (BaidupushUtils.hasBind(LoginActivity.this)) {
				new BaiduPushMsgPost(LoginActivity.this, member.getMemberId(),
					(new DbBaiduPush(LoginActivity.this)).getBaiduBindingMsg());
			} 
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * 微博账号昵称重复
	 */
	private void onError(){
		// The input field is created in code and used as the dialog's content view.
		final EditText editText = new EditText(this);
		editText.setHint("请重新输入昵称");
		editText.setSingleLine(true);
		new AlertDialog.Builder(this)
		.setTitle("昵称已被占用")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(editText)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			//点击确定按钮
			public void onClick(DialogInterface dialog, int which) {
				//获取并判断用户输入的昵称
				String name = editText.getText().toString();
				// An invalid nickname shows its error toast and leaves the dialog closed without
				// sending anything. The user has to tap the Weibo button again to retry.
				if(isLegal(name)){
				// The Weibo account's member is resubmitted with the new nickname. If wblogin was never
				// created, nothing is sent.
				m.setNickName(name);
				if(wblogin!=null){
					wblogin.register(m);//再次提交注册信息
				}	
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
		
	}
    /**
     * Stops the ShareSDK session started in onCreate.
     */
    @Override  
    protected void onDestroy() {  
    	//在停止使用ShareSDK后需要完成停止操作
    	ShareSDK.stopSDK(this); 
        super.onDestroy();  
    }  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed, returning true after finishing with the slide-down
		// animation. All other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page statistics are recorded only outside production mode, and this pairs with the same
		// check in onPause.
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			// 页面对应页面名称记录
			MobclickAgent.onResume(this);
			// 百度统计
			StatService.onResume(this);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			// 页面对应页面名称记录
			MobclickAgent.onPause(this);
			// 百度统计
			StatService.onPause(this);
		}
	}
	
}
