/*
 * Shows an order form with fixed venue, time and price rows and a phone-number field, and on
 * commit switches the screen to a confirmed state. onCreate sets the layout, then findView binds
 * the widgets and registers the click listener, then initView fills in the content; initView needs
 * the views findView has bound, so that order must hold. onClick reads the phone number and swaps
 * the edit row for a read-only row. The analytics calls in onCreate, onResume and onPause run only
 * while AndroidServerFactory.PRODUCTION_MODEL is false.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 订单信息填写页面
 */
public class OrderFormActivity extends ModelActivity implements View.OnClickListener {

	private TextView tvPhoneNumContent;
	private TextView tvOrderTips;
	private LinearLayout llOrderFormContent;
	private EditText edtPhoneNum;
	private Button btnOrderCommit;
	private LinearLayout llPhoneEdit;
	private LinearLayout llOrderPhone;
	//手机号码
	private String strPhoneNum;
	/**
	 * Rendered with Html.fromHtml in initView; onClick makes this tip visible once a phone number
	 * is committed.
	 */
	private String htmlOrderTips = "<html><body>提示 :请于<font color=\"#E53333\">15分钟</font>内支付完成，超时将释放所选场地</body></html>";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.order_form_layout);
		findView();
		initView();
	}

	public void findView() {
		btnOrderCommit = (Button)findViewById(R.id.btnOrderCommit);
		btnOrderCommit.setOnClickListener(this);
		edtPhoneNum = (EditText)findViewById(R.id.edtPhoneNum);
		llPhoneEdit =  (LinearLayout)findViewById(R.id.llPhoneEdit);
		llOrderPhone =  (LinearLayout)findViewById(R.id.llOrderPhone);
		llOrderFormContent = (LinearLayout)findViewById(R.id.llOrderFormContent);
		tvPhoneNumContent = (TextView)findViewById(R.id.tvPhoneNumContent);
		tvOrderTips = (TextView)findViewById(R.id.tvOrderTips);
		
	}

	public void initView() {
		setTitle(getResources().getString(R.string.order_form));
		tvOrderTips.setText(Html.fromHtml(htmlOrderTips));
		// Five fixed rows are appended to the container on each call, so running initView a second
		// time would duplicate them.
		llOrderFormContent.addView(getOrderDetailTextView("01号场地","14:00","60"));
		llOrderFormContent.addView(getOrderDetailTextView("02号场地","15:00","80"));
		llOrderFormContent.addView(getOrderDetailTextView("04号场地","18:00","75"));
		llOrderFormContent.addView(getOrderDetailTextView("06号场地","18:00","200"));
		llOrderFormContent.addView(getOrderDetailTextView("05号场地","18:00","200"));
	}
	
	/**
	 * 创建订单详情文本
	 */
	private TextView getOrderDetailTextView(String place,String time,String price){
		// For example, ("01号场地","14:00","60") gives the place and time in grey, four non-breaking
		// spaces, then "60元" in teal; the arguments are joined into the markup as they are, not
		// escaped.
		String html = "<html><body><font color=\"#68686a\">"+place+"&nbsp;&nbsp;&nbsp;&nbsp;"+time
						+"</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color=\"#40aa9e\">"+price+"元</font></body></html>";
		TextView tv = new TextView(this);
		tv.setText(Html.fromHtml(html));
		return tv;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFlag = false;
		// Back closes the screen with the reverse slide animation and returns true to consume the
		// key; other keys fall through to the superclass result.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finish();
			overridePendingTransition(R.anim.back_right_in, R.anim.back_right_out);
			isFlag = true;
		}else{
			isFlag = super.onKeyDown(keyCode, event);
		}
		return isFlag;
	}
	
	public void onResume() {
	    super.onResume();
	    if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
	}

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
		case R.id.btnOrderCommit:
			strPhoneNum = edtPhoneNum.getText().toString().trim();
			// After trim, blank or whitespace-only input leaves the form unchanged; otherwise the
			// edit row is hidden, the entered number is shown read-only, the tip appears and the
			// title changes to the commit title.
			if(strPhoneNum.length() > 0){
				tvPhoneNumContent.setText(strPhoneNum);
				llOrderPhone.setVisibility(View.VISIBLE);
				llPhoneEdit.setVisibility(View.GONE);
				tvOrderTips.setVisibility(View.VISIBLE);
				setTitle(getResources().getString(R.string.order_commit));
			}
			break;
			
		default:
			break;
		}
	}
	
	
}
