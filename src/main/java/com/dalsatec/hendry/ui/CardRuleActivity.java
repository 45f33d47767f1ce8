/*
 * Displays card-voucher rules passed as an HTML string in the "details" extra. onCreate reads the
 * extra before calling findView and initView, so initView can render it into the text view. Back
 * closes the screen with a slide-back animation, and analytics hooks run only outside production
 * mode.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

/** 卡券规则 */
public class CardRuleActivity extends ModelActivity {
	private TextView tvDetails;
	private String details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(AndroidServerFactory.PRODUCTION_MODEL==false){
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.card_rule_layout);
		setTitle(getResources().getString(R.string.card_rules_title));
		if (getIntent().getExtras() != null) {
			details = getIntent().getExtras().getString("details");
		}
		findView();
		initView();
	}

	public void findView() {
		tvDetails = (TextView) findViewById(R.id.tvDetails);
	}

	public void initView() {
		// With no "details" extra the text view keeps its layout content; otherwise Html.fromHtml
		// turns the markup into styled text instead of showing tags literally.
		if (details != null) {
			tvDetails.setText(Html.fromHtml(details));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// Back is consumed here and returns true; any other key is left to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.back_right_in, R.anim.back_right_out);
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if(AndroidServerFactory.PRODUCTION_MODEL==false){
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		if(AndroidServerFactory.PRODUCTION_MODEL==false){
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
	}
}
