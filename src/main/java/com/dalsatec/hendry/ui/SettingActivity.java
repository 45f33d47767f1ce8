/*
 * Settings screen where a notification switch reads and writes a flag through DbConfig. Other rows
 * clear the cache, open FeedbackActivity or show an about dialog. The switch's look is not kept in
 * a field: updateOnOff redraws it from DbConfig once in onCreate and after every toggle, so the
 * button always follows the stored value.
 */
package com.dalsatec.hendry.ui;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.asynctask.CacheCleanTask;
import com.dalsatec.hendry.db.DbConfig;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置：推送通知开关、清除缓存、意见反馈、关于
 */
public class SettingActivity extends ModelActivity implements View.OnClickListener {
	private Button btnOnOff;
	private DbConfig dbConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.setting_layout);
		setTitle("设置");
		// This must exist before updateOnOff, which queries it right after findView.
		dbConfig = new DbConfig(this);
		findView();
		updateOnOff();
	}

	private void findView() {
		btnOnOff = (Button) findViewById(R.id.btn_setting_on_off);
		btnOnOff.setOnClickListener(this);
		findViewById(R.id.tv_setting_qchc).setOnClickListener(this);
		findViewById(R.id.tv_setting_yjfk).setOnClickListener(this);
		findViewById(R.id.tv_setting_about).setOnClickListener(this);
	}

	/**
	 * 开关的样子跟着保存的推送设置
	 */
	private void updateOnOff() {
		if (dbConfig.getNotification()) {
			btnOnOff.setBackgroundResource(R.drawable.setting_btn_open);
		} else {
			btnOnOff.setBackgroundResource(R.drawable.setting_btn_close);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setting_on_off:
			// The toggle reads the stored value and writes its inverse, then redraws from storage
			// instead of keeping state in the activity.
			dbConfig.setNotification(!dbConfig.getNotification());
			updateOnOff();
			break;
		case R.id.tv_setting_qchc:
			// 清除完成后由CacheCleanTask提示
			new CacheCleanTask(this);
			break;
		case R.id.tv_setting_yjfk:
			new startIntent(this, FeedbackActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.tv_setting_about:
			about();
			break;
		default:
			break;
		}
	}

	private void about() {
		// If the package lookup throws, version stays empty. A null versionName adds nothing.
		// Otherwise the message is the app name, a space, then the versionName.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		new AlertDialog.Builder(this)
				.setTitle("关于")
				.setMessage(getResources().getString(R.string.app_name)
						+ (version == null ? "" : " " + version))
				.setPositiveButton("确定", null).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics sessions start only when PRODUCTION_MODEL is false, paired with the calls in
		// onPause.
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
