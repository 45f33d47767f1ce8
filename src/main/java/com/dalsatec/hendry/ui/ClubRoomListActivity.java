/*
 * Shows the rooms of one club in a pull-down list, and lets a signed-in member mark rooms as
 * collected, claim room coupons from a bottom popup, and open detail, edit, map and gallery
 * screens. The club id from the launching intent drives a club-detail request; its reply fills the
 * venue array and adapter, then starts one collect-state query per venue. Every async reply lands
 * in getData, which branches on the object's type: Status changes one venue's collect flag,
 * ClubDetail replaces the list, and a CouponDetai array refills the popup. Collect replies pass
 * through replyFor, which drops the object if the venue array was replaced in the meantime. A
 * broadcast shows a progress indicator when loading starts, and another hides it on each reply.
 */
package com.dalsatec.hendry.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.ClubRoomListAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.ClaimCouponPost;
import com.dalsatec.hendry.asynctask.ClubDetailGet;
import com.dalsatec.hendry.asynctask.ClubRoomCouponsGet;
import com.dalsatec.hendry.asynctask.CollectCancelPost;
import com.dalsatec.hendry.asynctask.CollectPost;
import com.dalsatec.hendry.asynctask.IsCollectGet;
import com.dalsatec.hendry.entity.ClubDetail;
import com.dalsatec.hendry.entity.CouponDetai;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.entity.Venue;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.StartMode;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.PullDownView;
import com.umeng.analytics.MobclickAgent;

public class ClubRoomListActivity extends Activity implements PullDownView.OnPullDownListener,
        ClubRoomListAdapter.OnClubRoomListListener, View.OnClickListener, OnAsyncTaskUpdateListener,
        AdapterView.OnItemClickListener {

    private PullDownView lvRoom;
    /**
     * Created on the first ClubDetail reply and reused afterwards, so later reloads only call
     * update on it.
     */
    private ClubRoomListAdapter rrAdapter;
    /**
     * Only the task for the last venue in a loop stays referenced here; each earlier task is
     * reached only through its listener.
     */
    private IsCollectGet isCollectGet;
    private RecommendRoomPopupWindow popWindow;
    private Status status;
    private ClubDetailGet cdg;
    private ClubDetail clubDetail;
    /**
     * The array from the latest ClubDetail reply; replyFor compares against this exact reference,
     * so assigning a new array turns every pending collect reply for the old one into a no-op.
     */
    private Venue[] venues;
    private CouponDetai[] coupons;
    /**
     * Stays 0 when the intent carries no extras, and that 0 is still sent to the club-detail
     * request.
     */
    private int clubId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onError(this);
        }
        setContentView(R.layout.recommend_room_list);

        if (getIntent().getExtras() != null) {
            clubId = getIntent().getExtras().getInt("clubId");
        }

        findView();
        initView();
    }

    /**
     * 加载界面
     */
    private void findView() {
        // The request and its listener are set before the list view is looked up; onRefresh and
        // onMore reuse this same instance through update.
        cdg = new ClubDetailGet(this, clubId);
        cdg.setListener(this);
        // Paired with the "hide" broadcast at the top of getData; each reply sends one, even a
        // failed or stale one.
        sendProBroadcast();
        lvRoom = (PullDownView) findViewById(R.id.pdv_cooper_shops_list);
        lvRoom.setHideHeader();

        findViewById(R.id.rlSearchArea).setVisibility(View.GONE);

    }

    /**
     * 初始化界面
     */
    private void initView() {
        lvRoom.setDivide();
        lvRoom.setOnPullDownListener(this);
        lvRoom.setOnItemClickListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup takes half the screen height, e.g. 960 px on a 1920 px tall display.
        int h = dm.heightPixels / 2;
        // coupons is still unset at this point; the popup receives its data later through update
        // when a coupon reply arrives.
        popWindow = new RecommendRoomPopupWindow(this, h, coupons, this);
    }

    @Override
    public void getData(Object object, String message) {
        // Loading, refresh and load-more indicators are reset before the reply is examined, so
        // they also stop when the object is null.
        lvRoom.setHideCenterLoading();
        lvRoom.RefreshComplete();
        lvRoom.notifyDidMore();
        Intent intentC = new Intent();
        intentC.setAction("com.dalsatec.hendry.club.progress");
        intentC.putExtra("category", "hide");
        sendBroadcast(intentC);
        // A non-null message is shown to the user as an error text; the object may still be
        // processed below.
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        if (object != null) {
            if (object instanceof Status) {
                status = (Status) object;
                if (status.getStatus().equals("true")) {
                    // Status.getPosition() is the venue index the request was created with; replies
                    // for an array that venues no longer holds arrive here without their object. "true"/"false"
                    // set the flag directly, "success" relies on code "1" or "0", and any other
                    // value leaves the flag as it was.
                    venues[status.getPosition()].setCollect(true);
                } else if (status.getStatus().equals("false")) {
                    venues[status.getPosition()].setCollect(false);
                }
                if (status.getStatus().equals("success")) {
                    if (status.getCode() != null
                            && status.getCode().equals("1")) {
                        venues[status.getPosition()].setCollect(true);
                    } else if (status.getCode() != null && status.getCode().equals("0")) {
                        venues[status.getPosition()].setCollect(false);
                    }
                }
                // Status replies only come from tasks started after the first ClubDetail reply,
                // which creates rrAdapter.
                rrAdapter.update(venues);
            }
            if (object instanceof ClubDetail) {
                clubDetail = (ClubDetail) object;
                // A reload replaces the whole venue array, so any collect reply still pending is
                // passed on without its object and changes no flag.
                venues = clubDetail.getPlaces();
                if (rrAdapter == null) {
                    rrAdapter = new ClubRoomListAdapter(this, venues, this);
                    lvRoom.setAdapter(rrAdapter);
                } else {
                    rrAdapter.update(venues);
                }
                // Collect flags are queried only after the adapter already shows the new venues,
                // so rows first appear with their flags as parsed and change as replies arrive.
                isCollect(venues);
                if (venues.length == 0) {
                    // 0 selects the no-data state for an empty club and 1 the normal list state.
                    lvRoom.setNoDataStatus(0);
                } else {
                    lvRoom.setNoDataStatus(1);
                }
            }
            if (object instanceof CouponDetai[]) {
                coupons = (CouponDetai[]) object;
                popWindow.update(coupons);
            }
        }
    }

    /**
     * Does nothing for a guest; for a member, the loop index is handed to each task, so the reply
     * can name which venue it is about.
     */
    private void isCollect(Venue[] venues) {
        if (MainApplication.getInstance().getMember() != null) {
            for (int i = 0; i < venues.length; i++) {
                isCollectGet = new IsCollectGet(i,
                        this,
                        venues[i].getId(),
                        MainApplication.getInstance().getMember().getMemberId());
                isCollectGet.setListener(replyFor(venues));
            }
        }
    }

    /**
     * Captures the array that was current when the request was made; a reply after a reload
     * reaches getData with a null object, so only the message and indicator reset take effect.
     */
    private OnAsyncTaskUpdateListener replyFor(final Venue[] target) {
        return new OnAsyncTaskUpdateListener() {
            @Override
            public void getData(Object object, String message) {
                ClubRoomListActivity.this.getData(target == venues ? object : null, message);
            }
        };
    }

    @Override
    public void onPause() {
        // Analytics pause and resume calls run only when PRODUCTION_MODEL is false.
        super.onPause();
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onPause(this);
            StatService.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onResume(this);
            StatService.onResume(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void sendProBroadcast() {
        Intent intentC = new Intent();
        intentC.setAction("com.dalsatec.hendry.club.progress");
        intentC.putExtra("category", "appear");
        sendBroadcast(intentC);
    }

    /**
     * 覆写手机返回键，实现后退操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed here, with a slide-out animation; every other key goes to
            // the default handling.
            finish();
            overridePendingTransition(R.anim.back_right_in,
                    R.anim.back_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClaim:
                // A guest is sent to the login screen, and no coupon request is made.
                if (MainApplication.getInstance().getMember() == null) {
                    new startIntent(this, LoginActivity.class);
                    overridePendingTransition(R.anim.push_up_in,
                            R.anim.push_up_out);
                    return;
                }
                // -1 means no coupon row is selected in the popup.
                if (popWindow.getSelectedPosition() == -1) {
                    Toast.makeText(this, "点击选中领取优惠券", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The selected index is read against the latest coupon array that was delivered to
                // the popup.
                CouponDetai coupon = coupons[popWindow.getSelectedPosition()];
                new ClaimCouponPost(this,
                        coupon.getId(),
                        MainApplication.getInstance().getMember().getMemberId()).setListener(this);
                break;
            case R.id.btnCancel:
                popWindow.dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Bundle bundle = new Bundle();
        // List positions are shifted by one, so row i opens venues[i - 1]; the row at position 1
        // opens the first venue.
        bundle.putParcelable("venue", venues[i - 1]);
        new startIntent(this, ClubRoomDetailActivity.class, bundle);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onRefresh() {
        // Pull to refresh and load more both reload the whole club detail for the same id; no
        // paging is done.
        cdg.update(clubId);
    }

    @Override
    public void onMore() {
        cdg.update(clubId);
    }

    @Override
    public void onClubRoomListButtonClick(ClubRoomListAdapter.ClubBtnType btnType, int position) {
        Venue venue = venues[position];
        switch (btnType) {
            // Opens the venue's picture gallery, or nothing if it has no pictures.
            case IMG_READER:
                getAlbumForGallery(position);
                break;
            case BTN_YHQ:
                popWindow.setVenue(venue);
                // The popup is shown at once, with whatever coupons it already holds, and it is
                // refilled in getData when this request replies.
                new ClubRoomCouponsGet(this, venue.getId()).setListener(this);
                popWindow.showAtLocation((View) findViewById(R.id.lnRecommendRoom),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        0,
                        0);
                break;
            case BTN_COLLECT:
                if (MainApplication.getInstance().getMember() == null) {
                    new startIntent(this, LoginActivity.class);
                    overridePendingTransition(R.anim.push_up_in,
                            R.anim.push_up_out);
                    return;
                }
                // The current flag chooses between cancel and collect; the position lets the
                // reply's Status find the same row, unless the list has been reloaded by then.
                if (venue.isCollect() == true) {
                    new CollectCancelPost(position, this,
                            venue.getId(),
                            MainApplication.getInstance().getMember().getMemberId()).setListener(replyFor(venues));
                } else {
                    new CollectPost(position, this,
                            venue.getId(),
                            MainApplication.getInstance().getMember().getMemberId()).setListener(replyFor(venues));
                }

                break;
            case BTN_MODIFY:
                if (MainApplication.getInstance().getMember() == null) {
                    new startIntent(this, LoginActivity.class);
                    overridePendingTransition(R.anim.push_up_in,
                            R.anim.push_up_out);
                    return;
                }
                // Editing needs a signed-in member; showing the map does not.
                Bundle bundle = new Bundle();
                bundle.putParcelable("venue", venue);
                new startIntent(this,
                        ModifyRoomInfoActivity.class,
                        bundle);
                overridePendingTransition(R.anim.push_up_in,
                        R.anim.push_up_out);
                break;
            case BTN_MAPPTING:
                Bundle bundle1 = new Bundle();
                bundle1.putParcelable("venue", venue);
                new startIntent(this, VenueMapActivity.class, bundle1, this, StartMode.LEFT_RIGHT_LEFT);
                break;
        }
    }

    public void getAlbumForGallery(int position) {
        String[] url = venues[position].getPictures();
        // A null or empty picture list returns early, so no empty gallery is opened.
        if (url == null || url.length == 0) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putStringArray("gallery", url);
        new startIntent(this, AlbumForGalleryActivity.class, bundle);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
