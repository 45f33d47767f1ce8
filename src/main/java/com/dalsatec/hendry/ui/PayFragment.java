/*
 * Runs the payment step of a game sign-up. init reads the game and the sign-up record from the
 * shared GameDrawerFragment instance and chooses between the pay button and the paid label. A
 * click sends a member who is not logged in to the login screen, reuses an existing order number,
 * or calls generateOrder, whose SignUpResponse reaches getData and then starts pay. pay signs the
 * order and calls AliPay on a worker thread, passing the outcome to handler as a Message; on
 * success the handler stores the status locally and posts it to the server, whose PayStatus reply
 * comes back through getData and marks the sign-up paid. orderNo, signId, fee, memberId and
 * isPayed are shared across these steps.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.alipay.PayUtil;
import com.dalsatec.hendry.alipay.Result;
import com.dalsatec.hendry.alipay.Rsa;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.GenerateOrderPost;
import com.dalsatec.hendry.asynctask.PaySuccessPost;
import com.dalsatec.hendry.db.DbPayStatus;
import com.dalsatec.hendry.db.DbSignUpProcedure;
import com.dalsatec.hendry.entity.Games;
import com.dalsatec.hendry.entity.OrderInfo;
import com.dalsatec.hendry.entity.PayStatus;
import com.dalsatec.hendry.entity.SignUpResponse;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.startIntent;

import java.math.BigDecimal;
import java.net.URLEncoder;

public class PayFragment extends Fragment implements View.OnClickListener,
		OnAsyncTaskUpdateListener {

	private Button pay_btn;
	private TextView pay_tv_name,pay_tv_price;
	private TextView pay_tv_tel, pay_tv_success,pay_illustrate_content;
	private View view;
	private Games game;
	private String fee;
	private Long matchId, signId, memberId;
	private RelativeLayout pay_rl_loding;
	private OrderInfo order;
	private GenerateOrderPost generateOrderPost;
	private SignUpResponse signUpResponse;
	private String orderNo = "";
	private boolean isPayed = false;
	private final static int RQF_PAY = 1;
	private final static int RQF_LOGIN = 2;
	private final static int FAILED = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BaseGameActivity) getActivity()).setTitle(getResources().getString(
				R.string.pay_title));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept across onCreateView calls, so the widgets are bound and init runs only
		// once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.pay_layout, container, false);
			findView(view);
			init();
		}
		// The kept view may still be attached to an earlier container, and adding a view that
		// already has a parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	private void init() {
		// Any exception here, for example a null game, is printed and swallowed; the click
		// listener below is still attached.
		try {

			game = GameDrawerFragment.getInstance().game;
			// signId prefers the drawer's own signId and falls back to the sign-up record's id, so
			// it stays null if neither is present.
			if (GameDrawerFragment.getInstance().signId != null) {
				signId = GameDrawerFragment.getInstance().signId;
			} else {
				if (GameDrawerFragment.getInstance().signUpInfo != null) {
					signId = GameDrawerFragment.getInstance().signUpInfo
							.getId();
				}
			}

			matchId = game.getId();
			// A missing price becomes "0.00", so fee is never null past this point.
			fee = game.getPrice() == null ? "0.00" : game.getPrice().toString();
			pay_tv_price.setText(fee + "元");
			pay_illustrate_content.setText(game.getGameTitle()+game.getAddress());
			if (GameDrawerFragment.getInstance().signUpInfo != null) {
				pay_tv_name.setText(GameDrawerFragment.getInstance().signUpInfo
						.getName());
				pay_tv_tel.setText(GameDrawerFragment.getInstance().signUpInfo
						.getPhone());
				if (GameDrawerFragment.getInstance().signUpInfo.getPayed() != null
						&& GameDrawerFragment.getInstance().signUpInfo
								.getPayed()) {
					pay_btn.setVisibility(View.GONE);
					pay_tv_success.setVisibility(View.VISIBLE);
				} else {
					// Compares fee with zero: "0.00" gives 0 and "30.00" gives 1, so only a
					// positive fee shows the pay button and a zero or negative fee shows the paid
					// label.
					int result = 0;
					if (fee != null) {
						result = new BigDecimal(fee)
								.compareTo(new BigDecimal("0.00"));
					}

					if (result == -1 || result == 0) {
						pay_btn.setVisibility(View.GONE);
						pay_tv_success.setVisibility(View.VISIBLE);
					} else {
						pay_btn.setVisibility(View.VISIBLE);
						pay_tv_success.setVisibility(View.GONE);
					}
				}
			} else {

				// Without a sign-up record the button stays visible but disabled.
				Toast.makeText(getActivity(), "您还未报名，请先进行报名！", Toast.LENGTH_LONG)
						.show();
				pay_btn.setVisibility(View.VISIBLE);
				pay_tv_success.setVisibility(View.GONE);
				pay_btn.setEnabled(false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		pay_btn.setOnClickListener(this);
	}

	private void findView(View view) {

		pay_tv_price = (TextView) view.findViewById(R.id.pay_tv_price);
		pay_tv_name = (TextView) view.findViewById(R.id.pay_tv_name);

		pay_tv_tel = (TextView) view.findViewById(R.id.pay_tv_tel);

		pay_tv_success = (TextView) view.findViewById(R.id.pay_tv_success);

		pay_illustrate_content = (TextView) view.findViewById(R.id.pay_illustrate_content);
		pay_rl_loding = (RelativeLayout) view.findViewById(R.id.pay_rl_loding);

		pay_btn = (Button) view.findViewById(R.id.pay_btn);

	}

	private void generateOrder() {

		// The loading overlay is hidden again in getData when the post reports back.
		pay_rl_loding.setVisibility(View.VISIBLE);
		order = new OrderInfo();
		// memberId is set in onClick before this method is called.
		order.setMemberId(memberId);
		order.setSignId(signId);
		order.setTotal(fee);
		order.setNote("android");
		generateOrderPost = new GenerateOrderPost(getActivity(), matchId, order);
		generateOrderPost.setListener(this);

	}

	private void pay() {

		// The AliPay call runs off the main thread, and every outcome goes through handler, so the
		// UI work happens on the thread that created the fragment.
		Thread thread = new Thread() {

			public void run() {

				try {
					AliPay alipay = new AliPay(PayFragment.this.getActivity(),
							handler);

					String info = PayUtil
							.getNewOrderInfo(
									orderNo,
									game.getGameTitle() + game.getTitle(),
									"台球比赛报名费用", fee);
					// 对订单做RSA 签名
					String sign = Rsa
							.sign(info,
									"YOUR_RSA_PRIVATE_KEY");
					// The signature is URL-encoded before it is appended to the order string with
					// its sign_type.
					sign = URLEncoder.encode(sign);
					info += "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
					String result = alipay.pay(info);

					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					handler.sendMessage(msg);

				} catch (Exception e) {
					Message msg = new Message();
					// A FAILED message carries no obj.
					msg.what = FAILED;
				
					handler.sendMessage(msg);
					e.printStackTrace();
				}

			}
		};

		 thread.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String strRet = "";
			// Result is built before the switch, so for FAILED it receives null.
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN: {
				try {
					strRet = result.parseResult();// 获取操作状态
					// The local status is saved before the server post, so a later click that
					// finds "9000" for this order only posts the success again instead of paying
					// again.
					if ("操作成功".equals(strRet)) {

						// 本机更新订单状态
						new DbPayStatus(getActivity()).setStatus(orderNo,
								"9000");
						// 线上更新订单状态
						new PaySuccessPost(getActivity(), orderNo, signId).setListener(PayFragment.this);
					} else {
						Toast.makeText(getActivity(), strRet, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(), "支付失败，请重试！", Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}
			}
				break;
			case FAILED:
				Toast.makeText(getActivity(), "支付失败，请重试！", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {

		if (v == pay_btn) {

			// A user who is not logged in is only sent to the login screen; they must tap pay
			// again afterwards.
			if (MainApplication.getInstance().getMember() == null) {

				new startIntent(getActivity(), LoginActivity.class);
				getActivity().overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			}
			else{
				memberId = MainApplication.getInstance().getMember()
						.getMemberId();
				// 支付
				if (GameDrawerFragment.getInstance().signUpInfo != null
						&& GameDrawerFragment.getInstance().signUpInfo
								.getOrderNumber() != null
						&& !""
								.equals(GameDrawerFragment.getInstance().signUpInfo
										.getOrderNumber())) {

					orderNo = GameDrawerFragment.getInstance().signUpInfo
							.getOrderNumber();

					// 获取本机支付状态

					String statusLocal = new DbPayStatus(getActivity())
							.getStatus(orderNo);

					if ("9000".equals(statusLocal)) {
						new PaySuccessPost(getActivity(), orderNo, signId).setListener(PayFragment.this);
					} else {
						pay();						
					}

				} else {
					// 生成订单
					generateOrder();
				}
			}
		}
	}

	/**
	 * Receives the results of both GenerateOrderPost and PaySuccessPost; it always hides the
	 * overlay and shows any non-empty message.
	 */
	@Override
	public void getData(Object obj, String result) {

		pay_rl_loding.setVisibility(View.GONE);

		if (result != null && !"".equals(result)) {
			Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
		}
		if (obj != null) {
			if (obj instanceof SignUpResponse) {
				signUpResponse = (SignUpResponse) obj;
				if ("success".equals(signUpResponse.getStatus())) {
					// isPayed stops a late order response from starting a second payment after a
					// successful one.
					if (!isPayed) {
						orderNo = signUpResponse.getOrderNumber();
						pay();
					}

				} else {
					Toast.makeText(getActivity(), "生成订单失败，请重试！",
							Toast.LENGTH_LONG).show();
				}
			} else if (obj instanceof PayStatus) {
				if ("success".equals(((PayStatus) obj).getStatus())) {
					// 隐藏报名支付button
					pay_btn.setVisibility(View.GONE);
					pay_tv_success.setVisibility(View.VISIBLE);
					// Sign-up progress step 2 is recorded both in the local database under the
					// game id and in the drawer.
					new DbSignUpProcedure(getActivity()).setProc(
							game.getId() + "", 2);
					GameDrawerFragment.getInstance().setProc(2);
					if (GameDrawerFragment.getInstance().signUpInfo != null) {
						GameDrawerFragment.getInstance().signUpInfo
								.setPayed(true);
					}

					isPayed = true;
					Toast.makeText(getActivity(), "支付成功报名完成，在我参加的比赛中及时查看比赛进程！",
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(getActivity(), "支付信息提交失败，请联系管理员！",
							Toast.LENGTH_LONG).show();
				}

			}
		}

	}

}
