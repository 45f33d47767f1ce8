/*
 * Shows the current member's collected venues in a pull-to-refresh list, with a popup for claiming
 * a venue's coupons. CollectRoomListGet is built in onCreateView with the member id; pulling down
 * calls update and scrolling to the end calls getMore with the venues already held. Venue lists,
 * coupon lists and claim replies all arrive in the single getData callback, which dispatches on
 * the runtime type of data. The click handlers index into the venues and coupons arrays, which
 * always hold the last result of each type.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.RecommendRoomListAdapter;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.ClaimCouponPost;
import com.dalsatec.hendry.asynctask.ClubRoomCouponsGet;
import com.dalsatec.hendry.asynctask.CollectRoomListGet;
import com.dalsatec.hendry.entity.CouponDetai;
import com.dalsatec.hendry.entity.Venue;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.StartMode;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.PullDownView;

import java.util.Arrays;

public class RoomCollectFragment extends Fragment implements RecommendRoomListAdapter.OnRecommendRoomListListener,
        View.OnClickListener, AdapterView.OnItemClickListener, OnAsyncTaskUpdateListener,
        PullDownView.OnPullDownListener {

    private PullDownView lvRoom;
    private RecommendRoomListAdapter rrAdapter;
    private CollectRoomListGet collectRoomListGet;
    /**
     * Last venue array received; list and button positions index into it.
     */
    private Venue[] venues;
    private RecommendRoomPopupWindow couponsPopWindow;
    /**
     * Last coupon array received; the claim button indexes it with the popup's selected position.
     */
    private CouponDetai[] coupons;

    /**
     * Builds a fragment with the given sort value stored in its arguments under the key "sort".
     */
    static RoomCollectFragment getInstance(int sort) {
        RoomCollectFragment mFragment = new RoomCollectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sort", sort);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the application to hold a logged-in member, since its id is read here.
        collectRoomListGet = new CollectRoomListGet(getActivity(), MainApplication.getInstance().getMember()
                .getMemberId());
        collectRoomListGet.setListener(this);
        View view = inflater.inflate(R.layout.recommend_room_list, container, false);
        // findView must run first because initView configures lvRoom.
        findView(view);
        initView();
        return view;
    }

    private void findView(View view) {
        lvRoom = (PullDownView) view.findViewById(R.id.pdv_cooper_shops_list);
        view.findViewById(R.id.rlSearchArea).setVisibility(View.GONE);
    }

    private void initView() {
        // The adapter starts with no data and is filled later through update in getData.
        rrAdapter = new RecommendRoomListAdapter(getActivity(), null, this);
        lvRoom.setOnItemClickListener(this);
        lvRoom.setOnPullDownListener(this);
        lvRoom.getListView().setFooterDividersEnabled(false);
        lvRoom.setIsNodataGuide(true);
        lvRoom.getBtnNodataGuide().setOnClickListener(this);
        lvRoom.setAdapter(rrAdapter);
        lvRoom.setHideFooter();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The coupon popup is half the screen height in pixels, e.g. a 1920-pixel-tall display
        // gives 960.
        int displayHeight = dm.heightPixels / 2;
        // coupons is still null here; the popup receives real data when a coupon array reaches
        // getData.
        couponsPopWindow = new RecommendRoomPopupWindow(getActivity(), displayHeight, coupons, this);
    }

    @Override
    public void getData(Object data, String message) {
        // Every callback first clears the loading, refresh and load-more indicators, whichever
        // request it answers.
        lvRoom.setHideCenterLoading();
        lvRoom.RefreshComplete();
        lvRoom.notifyDidMore();
        if (message != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
        if (data != null) {
            if (data instanceof Venue[]) {
                // Arrays.equals compares element by element; if a reload or fetch-more returns the
                // same venues as before, the footer is hidden, otherwise it is shown.
                if (Arrays.equals((Venue[]) data, venues)) {
                    lvRoom.setHideFooter();
                } else {
                    lvRoom.setShowFooter();
                }
                venues = (Venue[]) data;
                if (rrAdapter == null) {
                    rrAdapter = new RecommendRoomListAdapter(getActivity(), venues, this);
                    lvRoom.setAdapter(rrAdapter);
                    lvRoom.enableAutoFetchMore(true, 1);
                } else {
                    rrAdapter.update(venues);
                    lvRoom.enableAutoFetchMore(true, 1);
                }
                // No-data status is 0 for an empty list and 1 otherwise.
                if (venues.length == 0) {
                    lvRoom.setNoDataStatus(0);
                } else {
                    lvRoom.setNoDataStatus(1);
                }
            }
            // Any data that is neither array type only gets the indicator reset and the message
            // toast above.
            if (data instanceof CouponDetai[]) {
                coupons = (CouponDetai[]) data;
                couponsPopWindow.update(coupons);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The list position is shifted by one before indexing, so list position 1 opens venues[0].
        bundle.putParcelable("venue", venues[position - 1]);
        new startIntent(getActivity(), ClubRoomDetailActivity.class, bundle);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNodataGuide:
                Bundle type = new Bundle();
                // Opens the venue list screen with type 4 when the empty-list guide button is
                // pressed.
                type.putInt("type", 4);
                new startIntent(getActivity(), RecommendRoomListActivity.class, type, getActivity(),
                        StartMode.ON_NEXT_ON);
                break;
            case R.id.btnCancel:
                couponsPopWindow.dismiss();
                break;
            case R.id.btnClaim:
                // A selected position of -1 means no coupon is chosen yet, so the user is prompted
                // instead of sending a claim.
                if (couponsPopWindow.getSelectedPosition() == -1) {
                    Toast.makeText(getActivity(), "点击选中领取优惠券", Toast.LENGTH_SHORT).show();
                } else {
                    CouponDetai coupon = coupons[couponsPopWindow.getSelectedPosition()];
                    new ClaimCouponPost(getActivity(), coupon.getId(), MainApplication
                            .getInstance().getMember().getMemberId()).setListener(RoomCollectFragment.this);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        collectRoomListGet.update();
    }

    @Override
    public void onMore() {
        collectRoomListGet.getMore(venues);
    }

    @Override
    public void onRecommendRoomListButtonClick(RecommendRoomListAdapter.BtnType btnType, int position) {
        switch (btnType) {
            case BTN_YHQ:
                // The popup is cleared before showing so coupons from a previously chosen venue
                // are not displayed while the new request is pending; it is shown at once and
                // filled when the coupon array reaches getData.
                couponsPopWindow.update(null);
                couponsPopWindow.setVenue(venues[position]);
                // 获取该场馆的优惠券信息
                new ClubRoomCouponsGet(getActivity(), venues[position].getId()).setListener(this);
                couponsPopWindow.showAtLocation((View) getActivity().findViewById(R.id.lnRecommendRoom),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case BTN_CLUB:
                // A venue without a club id does nothing when its club button is pressed.
                if (venues[position].getClubId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("clubId", venues[position].getClubId());
                    new startIntent(getActivity(), ClubMainDetailActivity.class, bundle);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
        }
    }
}
