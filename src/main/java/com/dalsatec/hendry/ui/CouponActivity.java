/*
 * Shows one coupon passed in the launching Intent and lets the user redeem it by shaking the
 * phone. onCreate reads the coupon and binds views in findView. initView then fills text and
 * colours by category, and builds the password dialog and the sensor and vibrator handles. Between
 * onResume and onPause the activity listens to the accelerometer; a strong shake on a coupon whose
 * status is "1" opens the password dialog, whose confirm button submits a UseCouponPost. The reply
 * comes back through getDataSort, which sets a result code for the caller and closes the screen.
 */
package com.dalsatec.hendry.ui;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.asynctask.UseCouponPost;
import com.dalsatec.hendry.entity.Coupon;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.AutoLinkUtil;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

public class CouponActivity extends ModelActivity implements
		OnAsyncTaskDataListener, SensorEventListener, View.OnClickListener {
	private Coupon coupon;// 优惠券实体
	private TextView tvCount;// 折扣或减免
	private TextView tvCouponType;// 优惠券名称
	private TextView tvTimeLimit;// 使用时限
	private TextView tvCouponAddress;// 使用地址
	private TextView tvCouponContactNum;// 联系电话
	private TextView tvProvisionContent;// 活动条款
	private TextView tvSequence;
	private String couponType = "小时优惠券";
	/**
	 * Title kept when the category is none of "c", "d" or "f"; initView overwrites it for those
	 * three.
	 */
	private String couponTitle = "优惠券";
	private ImageView bgBottom;
	private Dialog dlgPassword;
	private EditText edtPasswordContent;
	private SensorManager sensorManager = null;
	private Vibrator vibrator = null;
	/**
	 * Result codes given to the caller by getDataSort: USE when the server reports category "use",
	 * TK for any other category.
	 */
	private final int USE = 0;
	private final int TK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		// The coupon must be put in the launching Intent as a Serializable under "coupon";
		// initView skips all field filling when it is null.
		coupon = (Coupon) getIntent().getExtras().getSerializable("coupon");
		setContentView(R.layout.coupon_layout);
		findView();
		initView();
	}

	public void findView() {
		tvCount = (TextView) findViewById(R.id.tvCount);
		tvCouponType = (TextView) findViewById(R.id.tvCouponType);
		tvTimeLimit = (TextView) findViewById(R.id.tvTimeLimit);
		tvCouponAddress = (TextView) findViewById(R.id.tvCouponAddress);
		tvCouponContactNum = (TextView) findViewById(R.id.tvCouponContactNum);
		tvProvisionContent = (TextView) findViewById(R.id.tvProvisionContent);
		tvSequence = (TextView) findViewById(R.id.tvSerialNumber);
		bgBottom = (ImageView) findViewById(R.id.imgBottomBg);
	}

	/*
	 * 根据优惠券类型set view
	 */
	public void initView() {
		// This resource title stays only when coupon is null; otherwise setTitle(couponTitle)
		// below replaces it.
		setTitle(getResources().getString(R.string.coupon));
		if (coupon != null) {
			String category = coupon.getCoupon().getCoupon().getCategory();
			String quota = coupon.getCoupon().getCoupon().getQuota();
			String timeLimit = getTime(coupon);
			String useAreas = coupon.getCoupon().getPlace().getAddr();
			String contact = coupon.getCoupon().getPlace().getTel();
			String sequence = coupon.getSequence() + "";
			couponType = coupon.getCoupon().getCoupon().getName();
			// Each known category picks the title, the colour of the amount and name, and the
			// bottom background; an unknown category keeps the default title and the layout's own
			// colours.
			if (category.equals("c")) {
				couponTitle = "抵用券";
				tvCount.setTextColor(getResources().getColor(
						R.color.font_color_coupon1));
				tvCouponType.setTextColor(getResources().getColor(
						R.color.font_color_coupon1));
				bgBottom.setBackgroundResource(R.drawable.bg_dyq);
			} else if (category.equals("d")) {
				couponTitle = "折扣券";
				tvCount.setTextColor(getResources().getColor(
						R.color.font_color_coupon4));
				tvCouponType.setTextColor(getResources().getColor(
						R.color.font_color_coupon4));
				bgBottom.setBackgroundResource(R.drawable.bg_zkq);
			} else if (category.equals("f")) {
				couponTitle = "免费券";
				tvCount.setTextColor(getResources().getColor(
						R.color.font_color_coupon3));
				tvCouponType.setTextColor(getResources().getColor(
						R.color.font_color_coupon3));
				bgBottom.setBackgroundResource(R.drawable.bg_mfq);
			}
			setTitle(couponTitle);
			tvCouponType.setText(couponType);
			// A missing quota is shown as "0" rather than left blank.
			tvCount.setText(quota == null ? "0" : quota);
			tvTimeLimit.setText(timeLimit);
			tvCouponAddress.setText(useAreas == null ? "" : useAreas);
			tvCouponContactNum.setText(contact == null ? "" : contact);
			// Link styling is applied only when there is a non-empty phone number.
			if (contact != null && !contact.equals("")) {
				AutoLinkUtil.setTextViewNoUnderline(tvCouponContactNum);
			}

			tvSequence.setText(sequence == null ? "" : sequence);
			tvProvisionContent.setText(Html.fromHtml(coupon.getCoupon()
					.getDetails() == null ? "" : coupon.getCoupon().getDetails()));
		}

		// The dialog is built once and reused: onSensorChanged shows it, and onClick dismisses it
		// and clears the password.
		dlgPassword = new Dialog(this, R.style.planDialog);
		View useView = LayoutInflater.from(this).inflate(
				R.layout.dialog_claim, null);
		edtPasswordContent = (EditText) useView
				.findViewById(R.id.edtPasswordContent);
		edtPasswordContent.setOnClickListener(this);
		useView.findViewById(R.id.txtPasswordConfirm).setOnClickListener(this);

		dlgPassword.setContentView(useView);
		sensorManager = (SensorManager) this
				.getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
		if (coupon != null && coupon.getStatus() != null) {
			if (coupon.getStatus().equals("1")) {
				Toast.makeText(this, "摇一摇使用优惠券", Toast.LENGTH_SHORT).show();
			}
		}
		// Registered here and unregistered in onPause, so shakes are detected only while the
		// screen is in the foreground.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
		sensorManager.unregisterListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// The transition is set right after finish so the screen leaves with the back slide
			// animation; returning true stops the default back handling.
			this.overridePendingTransition(R.anim.back_right_in,
					R.anim.back_right_out);// 过渡动画的设置
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtPasswordConfirm:
			// 对密码进行验证
			if (edtPasswordContent.getText() == null
					|| edtPasswordContent.getText().toString().trim()
							.equals("")) {
				Toast.makeText(CouponActivity.this, "请输入密码", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			String password = edtPasswordContent.getText().toString().trim();
			// Sends the coupon id, the trimmed password and the fixed kind "tk"; this activity is
			// the listener, so the server reply arrives in getDataSort.
			new UseCouponPost(this, coupon.getId(), password, "tk")
					.setListener(CouponActivity.this);
			if (dlgPassword.isShowing()) {
				dlgPassword.dismiss();
				edtPasswordContent.setText("");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * 监听摇一摇事件
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// A shake counts when any axis exceeds 17 m/s², well above the roughly 9.8 that
			// gravity gives a still phone. For example, readings (3, 18.2, 9) trigger on the Y
			// axis.
			if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
					.abs(values[2]) > 17)) {
				// Vibrates for 500 ms on every detected shake, whatever the coupon status.
				vibrator.vibrate(500);
				if (coupon.getStatus() != null && coupon.getStatus().equals("1")) {
					// Only status "1" opens the dialog, and only if it is not already showing, so
					// repeated readings during one shake don't reopen it.
					if (!dlgPassword.isShowing())
						dlgPassword.show();
				} else {
					Toast.makeText(this, "优惠券不能用", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/*
	 * 
	 * 获取券的有效时限
	 */
	private String getTime(Coupon coupon) {
		String startDate = coupon.getCoupon().getUseTime();
		String endDate = coupon.getCoupon().getEndTime();
		StringBuffer sb = new StringBuffer();
		// For a value shaped "yyyy-MM-dd HH:mm:ss", split("-") gives year, month and "dd
		// HH:mm:ss", and the part before the space is the day, giving "yyyy年MM月dd日".
		if (startDate != null) {
			String[] sDate = startDate.split("-");
			String[] ssDate = sDate[2].split(" ");
			sb.append(sDate[0] + "年" + sDate[1] + "月" + ssDate[0] + "日");
		}
		if (endDate != null) {
			String[] eDate = endDate.split("-");
			String[] eeDate = eDate[2].split(" ");
			// The separator and line break are added only when an end date exists; if both dates
			// are null the result is an empty string.
			sb.append("至" + "\n");
			sb.append(eDate[0] + "年" + eDate[1] + "月" + eeDate[0] + "日");
		}

		return sb.toString();
	}

	@Override
	public void getDataSort(Object obj, String msg, String sort) {
		if (msg != null) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
		// Only a Status whose status is "success" closes the screen; other replies just show msg,
		// if any.
		if (obj != null && obj instanceof Status) {

			Status status = (Status) obj;
			if (status.getStatus().equals("success")) {
				Intent it = new Intent();
				it.setClass(this, MemberAreaActivity.class);
				// Category "use" maps to result USE (0) with a usage toast; any other category
				// maps to TK (1) with a refund toast.
				if (status.getCategory().equals("use")) {
					setResult(USE, it);
					Toast.makeText(this, "使用成功", Toast.LENGTH_SHORT).show();
				} else {
					setResult(TK, it);
					Toast.makeText(this, "退款成功", Toast.LENGTH_SHORT).show();
				}
				finish();
				this.overridePendingTransition(R.anim.back_right_in,
						R.anim.back_right_out);// 过渡动画的设置

			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * This overload with a count is part of the listener interface and does nothing here.
	 */
	@Override
	public void getDataSort(Object obj, String msg, String sort, int count) {

	}
}
