/*
 * Shows one venue, taken from the "venue" Parcelable extra of the launching Intent, on a detail
 * screen. It fills in the name, price, intro, phone number, star rating and top picture, and shows
 * the coupon and booking rows only when their flags are "1". Taps go through onClick to the
 * gallery, map, correction, collect and coupon flows, and a guest is sent to LoginActivity for
 * member-only actions. Background tasks report back through getData, which keeps venue's collect
 * flag, tvCollect's label and the coupon array shared with the popup in step. findView must run
 * before initView, and initView must run before the collect check in onCreate, because each step
 * uses fields set by the one before.
 */
package com.dalsatec.hendry.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.ClaimCouponPost;
import com.dalsatec.hendry.asynctask.ClubRoomCouponsGet;
import com.dalsatec.hendry.asynctask.CollectCancelPost;
import com.dalsatec.hendry.asynctask.CollectPost;
import com.dalsatec.hendry.asynctask.IsCollectGet;
import com.dalsatec.hendry.entity.CouponDetai;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.entity.Venue;
import com.dalsatec.hendry.utils.AutoLinkUtil;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.StartMode;
import com.dalsatec.hendry.utils.Utils;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as the click listener for its own rows and as the result listener for every background task
 * it starts; onItemClick is implemented but does nothing.
 */
public class ClubRoomDetailActivity extends ModelActivity implements View.OnClickListener, OnAsyncTaskUpdateListener,AdapterView.OnItemClickListener{
	
	//房间价格
	private TextView tvPrice;
	//房间简介
	private TextView tvIntro;
	//是否收藏
	private TextView tvCollect;
	//房间电话
	private TextView tvTel;
	//房间头部详图
	private ImageView imgTop;
	
	//优惠券
	private RelativeLayout rlRecommendRoomYhq;
	//预约房间
	private RelativeLayout rlRecommendRoomBook;
	//收藏房间
	private RelativeLayout rlRecommendRoomCollect;
	//修改房间资料
	private RelativeLayout rlRecommendRoomModify;
	//地图
	private RelativeLayout rlMapping;
	/**
	 * Row holding the phone number; it is hidden when the venue has no telephone.
	 */
	private RelativeLayout rlRoomPhoneCallContent;
	
	/**
	 * The five star images in display order, so index i lights the (i+1)th star.
	 */
	private ArrayList<ImageView> stars;
	//pop 优惠券
    private RecommendRoomPopupWindow couponsPopWindow;
    
	private TextView txtClubRoomName;//name

	//分数
	private TextView tvScore;
	//判断是否收藏
	private IsCollectGet isCollectGet;
	
	//房间
	private Venue venue;
	/**
	 * Stays null until a CouponDetai[] result reaches getData; a claim looks up the popup's
	 * selected position in this array.
	 */
	private CouponDetai[] coupons;
	/**
	 * Holds the last collect-status result; only its "true" or "false" value changes the collect
	 * state.
	 */
	private Status status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_room_detail);
		// Analytics calls run only when the server factory is not in production mode.
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(ClubRoomDetailActivity.this);
		}
		// findView must come first, because initView attaches listeners to the views it looks up.
		findView();
		initView();
		//判断是否收藏
		if(MainApplication.getInstance().getMember() != null){
		  // The collect-status query needs a member id, so guests skip it and keep the default
		  // label; the answer arrives later as a Status in getData.
		  isCollectGet = new IsCollectGet(ClubRoomDetailActivity.this, venue.getId(), MainApplication.getInstance().getMember().getMemberId());
		  isCollectGet.setListener(ClubRoomDetailActivity.this);
		}
		
	}
	/**
	 * 找到控件
	 */
	private void findView(){
		txtClubRoomName = (TextView)findViewById(R.id.tv_club_room_name);
		tvPrice = (TextView)findViewById(R.id.tvPrice);
		tvIntro = (TextView)findViewById(R.id.tvIntro);
		tvCollect = (TextView)findViewById(R.id.tvCollect);
		tvTel = (TextView)findViewById(R.id.tvTel);
		
		imgTop = (ImageView)findViewById(R.id.imgTop);
		
		
		rlRecommendRoomYhq = (RelativeLayout)findViewById(R.id.rlRecommendRoomYhq);
		rlRecommendRoomBook = (RelativeLayout)findViewById(R.id.rlRecommendRoomBook);
		rlRecommendRoomCollect = (RelativeLayout)findViewById(R.id.rlRecommendRoomCollect);
		rlRecommendRoomModify = (RelativeLayout)findViewById(R.id.rlRecommendRoomModify);
		rlMapping= (RelativeLayout)findViewById(R.id.rlMapping);
		rlRoomPhoneCallContent = (RelativeLayout)findViewById(R.id.rlRoomPhoneCallContent);
		
		tvScore = (TextView)findViewById(R.id.tv_club_room_score);
		
		stars = new ArrayList<ImageView>();
		stars.add((ImageView)findViewById(R.id.star1));
		stars.add((ImageView)findViewById(R.id.star2));
		stars.add((ImageView)findViewById(R.id.star3));
		stars.add((ImageView)findViewById(R.id.star4));
		stars.add((ImageView)findViewById(R.id.star5));
		
	}
	
	private void initView(){
		rlRecommendRoomYhq.setOnClickListener(this);
		rlRecommendRoomBook.setOnClickListener(this);
		rlRecommendRoomCollect.setOnClickListener(this);
		rlRecommendRoomModify.setOnClickListener(this);
		rlMapping.setOnClickListener(this);
		imgTop.setOnClickListener(this);
		rlRoomPhoneCallContent.setOnClickListener(this);
		
		// getExtras() must not be null here, because the Parcelable is read from it without a
		// check.
		venue = getIntent().getExtras().getParcelable("venue");
		if(venue!=null){
			// Limits the title to one line of about ten ems, ending in an ellipsis, so long venue
			// names don't wrap.
			getTittleButton().setMaxEms(10);
			getTittleButton().setSingleLine();
			getTittleButton().setEllipsize(TextUtils.TruncateAt.END);
			setTitle(venue.getName());
			
			// A null or empty price or intro shows a placeholder instead; Html.fromHtml renders
			// any markup the server sent.
			tvPrice.setText(Html.fromHtml(venue.getPrice()!=null&&!venue.getPrice().equals("")?venue.getPrice():"暂无信息"));
			tvIntro.setText(Html.fromHtml(venue.getIntro()!=null&&!venue.getIntro().equals("")?venue.getIntro():"暂无信息"));
			AutoLinkUtil.setTextViewNoUnderline(tvIntro);
			
			ImageLoader imageLoader = new ImageLoader(this);
			// getPictures() is assumed non-null; the first picture is loaded into the header, and
			// the default background is used when the array is empty.
			imageLoader.setDisplay(0);
			imageLoader.setDefaultBackgroup(R.drawable.room_def_bg);
			if(venue.getPictures().length!=0){
				imageLoader.setBackgroup(venue.getPictures()[0], imgTop);
			}else{
				imgTop.setImageResource(R.drawable.room_def_bg);
			}
			
			
			
			//优惠券
			if(venue.getCoupon()!=null&&venue.getCoupon().equals("1")){
				rlRecommendRoomYhq.setVisibility(View.VISIBLE);
			}else{
				rlRecommendRoomYhq.setVisibility(View.GONE);
			}
			
			//预约房间
			if(venue.getOrder()!=null&&venue.getOrder().equals("1")){
				rlRecommendRoomBook.setVisibility(View.VISIBLE);
			}else{
				rlRecommendRoomBook.setVisibility(View.GONE);
			}
		
			if(venue.getVip()!=null &&venue.getVip().equals("1")){
				ImageSpan span = new ImageSpan(this,R.drawable.bg_cdk_1);
				// Two spaces are appended and the image span covers only the last one, so the VIP
				// badge sits one space after the name; for example "Bar" becomes "Bar  " with
				// length 5, and the span covers index 4 to 5.
				SpannableString spanStr = new SpannableString(venue.getName().trim()+"  ");
				spanStr.setSpan(span, spanStr.length()-1, spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				txtClubRoomName.setText(spanStr);
			}else{
				txtClubRoomName.setText(venue.getName());
			}
			
			if(venue.getTel()!=null&&!venue.getTel().equals("")){
				rlRoomPhoneCallContent.setVisibility(View.VISIBLE);
				tvTel.setText(venue.getTel());
				AutoLinkUtil.setTextViewNoUnderline(tvTel);
				
			}else{
				rlRoomPhoneCallContent.setVisibility(View.GONE);
			}
			// A null score is shown as "0.0" and parsed as 0; the loop then lights the first
			// Utils.getScore(score) stars, and the rest keep the image set in the layout.
			tvScore.setText(venue.getScore()==null?"0.0":venue.getScore());
			Double intStarts = Double.parseDouble(venue.getScore()==null?"0":venue.getScore());
			for(int i=0;i<Utils.getScore(intStarts);i++){
				stars.get(i).setImageResource(R.drawable.icon_star1);	
			}
		}
		DisplayMetrics dm = new DisplayMetrics();     
		getWindowManager().getDefaultDisplay().getMetrics(dm);     
		// The coupon popup gets half the screen height; for example, a 1920-pixel display gives
		// 960.
		int displayHeight = dm.heightPixels/2;
		 
	    // The popup is built while coupons is still null; its list is filled later through
	    // update() when the coupon task returns.
	    couponsPopWindow = new RecommendRoomPopupWindow(ClubRoomDetailActivity.this, displayHeight ,coupons,ClubRoomDetailActivity.this);
	
	}

	@Override
	public void getData(Object obj, String taskInfo) {
		
		// taskInfo is compared with the two literal collect messages to flip the label and venue
		// flag, and any non-null message is also shown as a toast.
		if(taskInfo!=null){
			if(taskInfo.equals("收藏成功")){
				tvCollect.setText("已收藏");
				venue.setCollect(true);
			}else if(taskInfo.equals("取消收藏")){
				tvCollect.setText("收藏");
				venue.setCollect(false);
			}
			Toast.makeText(this, taskInfo, Toast.LENGTH_LONG).show();
		}
		
		if(obj!=null){
			// Results are sorted by runtime type: a coupon array refreshes the popup, and a Status
			// sets the collect state.
			if(obj instanceof CouponDetai[]){
				coupons = (CouponDetai[])obj;
				couponsPopWindow.update(coupons);	
			}
			
			if(obj instanceof Status){
				status = (Status)obj;
				// Any status other than the literal "true" or "false" leaves the flag and label
				// unchanged.
				if(status.getStatus().equals("true")){
					venue.setCollect(true);
					tvCollect.setText("已收藏");
				}else if(status.getStatus().equals("false")){
					venue.setCollect(false);
					tvCollect.setText("收藏");
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(ClubRoomDetailActivity.this);
			StatService.onResume(this);
	    }
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	/**
	 * 发送消息
	 */
	public void sendProBroadcast(){
		Intent intent = new Intent();
		// Sends a broadcast with the club progress action and the category "appear" to any
		// receiver registered for it.
		intent.setAction("com.dalsatec.hendry.club.progress");
		intent.putExtra("category", "appear");
		sendBroadcast(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with a right-slide exit animation and consumes the event, so the
		// default handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.back_right_in, R.anim.back_right_out);
			return true;
		} 
		return super.onKeyDown(keyCode, event);
   }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//图片
		case R.id.imgTop:
			getAlbumForGallery();
			break;
			
			//优惠券
		case R.id.rlRecommendRoomYhq:
			couponsPopWindow.setVenue(venue);
			// The coupon fetch starts and the popup opens at once, anchored to the bottom of
			// llClubRoomListItem; its contents appear when getData receives the array.
			new ClubRoomCouponsGet(ClubRoomDetailActivity.this, venue.getId()).setListener(ClubRoomDetailActivity.this);
			couponsPopWindow.showAtLocation((View) findViewById(R.id.llClubRoomListItem), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
			break;
			
		//预约	
		case R.id.rlRecommendRoomBook:
			// For a member this case does nothing; only a guest is sent to the login screen.
			if(MainApplication.getInstance().getMember()==null){
				new startIntent(ClubRoomDetailActivity.this, LoginActivity.class);
				overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
			}
			break;
			
			//地图
		case R.id.rlMapping:
			Bundle b = new Bundle();
			b.putParcelable("venue", venue);
			new startIntent(ClubRoomDetailActivity.this, VenueMapActivity.class,b,ClubRoomDetailActivity.this,StartMode.LEFT_RIGHT_LEFT);
			
			break;
			
		//修改场所资料
		case R.id.rlRecommendRoomModify:
			if(MainApplication.getInstance().getMember()==null){
				new startIntent(ClubRoomDetailActivity.this, LoginActivity.class);
				overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
			}else{
				//纠错
				Bundle b1 = new Bundle();
				b1.putParcelable("venue", venue);
				new startIntent(this, ModifyRoomInfoActivity.class, b1);
				overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
			}
			break;
			
		//收藏场所
		case R.id.rlRecommendRoomCollect:
			if(MainApplication.getInstance().getMember()==null){
				new startIntent(ClubRoomDetailActivity.this, LoginActivity.class);
				overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
			}else{
				//已收藏则取消收藏，否则收藏
				if(venue.isCollect()){
					new CollectCancelPost(this, venue.getId(), MainApplication.getInstance().getMember().getMemberId()).setListener(this);
				}else{
					new CollectPost(this, venue.getId(), MainApplication.getInstance().getMember().getMemberId()).setListener(this);
				}
			}
			break;	
			//取消
		case R.id.btnCancel:
			// Closes the coupon popup without claiming anything.
			couponsPopWindow.dismiss();
			break;
			
		//领取优惠券
		case R.id.btnClaim:
			if(MainApplication.getInstance().getMember()==null){
				new startIntent(ClubRoomDetailActivity.this, LoginActivity.class);
				overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
			}else{
				// A position of -1 means no coupon is selected, so a hint is shown and the method
				// returns early.
				if(couponsPopWindow.getSelectedPosition()==-1){
					Toast.makeText(this, "点击选中领取优惠券",Toast.LENGTH_SHORT).show();
					return;
				}
				// The popup's selected position is used directly as an index into coupons, so both
				// must list the coupons in the same order.
				CouponDetai coupon =  coupons[couponsPopWindow.getSelectedPosition()];
				new ClaimCouponPost(this, coupon.getId(), MainApplication.getInstance().getMember().getMemberId()).setListener(this);
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * 打开场所相册
	 */
	public void getAlbumForGallery(){
		String[] url = venue.getPictures();
		// A venue with no pictures does not open the gallery.
		if(url==null||url.length==0){
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putStringArray("gallery", url);
		new startIntent(ClubRoomDetailActivity.this, AlbumForGalleryActivity.class, bundle);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Mirrors onResume, so pause analytics also run only outside production mode.
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
	}
}
