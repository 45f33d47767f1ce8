/*
 * Hosts the screens of a game event flow (sign-up, payment, sign-in, schedule, results, sign
 * table, history) as fragments inside an activity with a sliding drawer.
 * GameDrawerFragment.getInstance() supplies both the drawer and the shared state these screens
 * check: game, signUpInfo and isFromMyGame. Drawer taps come back through onFragmentClick, which
 * picks a fragment and hands it to switchFragment under a fixed tag. gameType "1" selects single
 * sign-up, and any other value selects group sign-up. A broadcast receiver, registered in initview
 * and unregistered in onDestroy, shows or hides a spinning progress image.
 */
package com.dalsatec.hendry.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.utils.OnFragmentClickListener;
import com.dalsatec.hendry.utils.startIntent;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseGameActivity extends SlidingFragmentActivity implements OnFragmentClickListener {
    /**
     * Fragment tags that switchFragment uses to find the content screen already shown; each screen
     * has its own tag.
     */
    public static final String SIGN_UP_SINGLE = "sign_up_single";
    public static final String SIGN_UP_GROUP = "sign_up_group";
    public static final String PAY = "pay";
    public static final String SIGN_IN = "sign_in";
    public static final String SCHEDULE = "schedule";
    public static final String RESULT = "result";
    public static final String SIGN_TABLE = "sign_table";
    public static final String HISTORY = "history";

    private Button btnDrawer;
    private Button btnHome;
    private RelativeLayout layoutContent;

    private String gameType;

    private Fragment mFrag;

    private ImageView imgProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.game_base_layout);

        // The extras bundle may be absent, which throws here. gameType is then the drawer game's
        // category, as the game detail screen opens this one without it.
        try {
            gameType = getIntent().getExtras().getString("gameType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the drawer's game category when the intent gave no gameType; if neither
        // exists, initview picks group sign-up.
        if (gameType == null && GameDrawerFragment.getInstance().game != null) {
            gameType = GameDrawerFragment.getInstance().game.getCategory();
        }

        // This order matters: the drawer fragment must be set up first, findview must fill the
        // view fields, and gameType must be resolved before initview chooses the first screen.
        setupDrawer();
        findview();
        initview();

        Bundle bundle = getIntent().getExtras();
        // A launch whose "from" extra is "eventdetail" replaces the sign-up screen committed in
        // initview with the sign table, passing the whole extras bundle as its arguments.
        if (bundle != null && bundle.getString("from") != null
                && bundle.getString("from").equals("eventdetail")) {
            switchFragment(new CheckTableFragment(), SIGN_TABLE, bundle);
        }

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Posting defers opening the drawer until after onPostCreate returns, and showMenu(true)
        // animates it open.
        new Handler().post(new Runnable() {
            public void run() {
                getSlidingMenu().showMenu(true);
            }
        });
    }

    private void findview() {
        layoutContent = (RelativeLayout) findViewById(R.id.layoutContent);
        btnDrawer = (Button) findViewById(R.id.btnDrawer);
        btnHome = (Button) findViewById(R.id.btnHome);
        imgProgress = (ImageView) findViewById(R.id.imgProgress);
    }

    private void initview() {
        if ("1".equals(gameType)) {
            switchFragment(new SingleSignUpFragment(), SIGN_UP_SINGLE, null);
        } else {
            switchFragment(new GroupSignUpFragment(), SIGN_UP_GROUP, null);
        }

        btnDrawer.setOnClickListener(clickListener);
        btnHome.setOnClickListener(clickListener);

        registerReceiver(broadcastReceiver, new IntentFilter("com.dalsatec.broadcast.progress"));
    }

    /**
     * Nothing happens if a fragment with this tag is already visible, and the new instance passed
     * in is then discarded, e.g. tapping schedule while schedule is shown. Otherwise the bundle,
     * which may be null, becomes the fragment's arguments and the fragment replaces whatever
     * occupies layoutContent.
     */
    public void switchFragment(Fragment fragment, String tag, Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragmentToShow = fragmentManager.findFragmentByTag(tag);
        if (fragmentToShow == null || !fragmentToShow.isVisible()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.layoutContent, fragment, tag);
            fragmentTransaction.commit();
        }
    }

    /**
     * Default handlers for the header buttons; seLeftButtonListener and setRightButtonListener
     * replace them with a screen's own listener.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnDrawer:
                    toggle();
                    break;
                case R.id.btnHome:
                    // Home closes this activity and plays the slide-back animation.
                    finish();
                    overridePendingTransition(R.anim.back_right_in, R.anim.back_right_out);
                    break;

            }
        }
    };

    private void setupDrawer() {
        setBehindContentView(R.layout.menu_frame);
        // set the Sliding Menu
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();

        mFrag = GameDrawerFragment.getInstance();
        t.replace(R.id.menu_frame, mFrag);
        t.commit();

        SlidingMenu sm = getSlidingMenu();
        // Drawer appearance: shadow width 10, behind width 280, content fade 0.35, and the drawer
        // can be opened by swiping anywhere on the content.
        sm.setShadowWidth(10);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindWidth(280);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A "state" extra of true shows the image and spins it with a linear interpolator so
            // the speed stays constant; false hides it and stops the animation.
            if (intent.getAction().equals("com.dalsatec.broadcast.progress")) {
                if (intent.getExtras().getBoolean("state")) {
                    imgProgress.setVisibility(View.VISIBLE);

                    Animation operatingAnim = AnimationUtils.loadAnimation(BaseGameActivity.this,
                            R.anim.rotate);
                    LinearInterpolator lin = new LinearInterpolator();
                    operatingAnim.setInterpolator(lin);
                    imgProgress.startAnimation(operatingAnim);
                } else {
                    imgProgress.setVisibility(View.INVISIBLE);
                    imgProgress.clearAnimation();
                }
            }
        }
    };

    /**
     * Both overloads replace the home listener set in initview, restyle the button and make it
     * visible; the second overload also sets its text.
     */
    public void setRightButtonListener(OnClickListener listener, int btn_style) {
        btnHome.setOnClickListener(listener);
        btnHome.setBackgroundResource(btn_style);
        btnHome.setVisibility(View.VISIBLE);
    }

    public void setRightButtonListener(OnClickListener listener, int btn_style, String title) {
        btnHome.setOnClickListener(listener);
        btnHome.setBackgroundResource(btn_style);
        btnHome.setText(title);
        btnHome.setVisibility(View.VISIBLE);
    }

    public Button getRightButton() {
        return btnHome;
    }

    public void seLeftButtonListener(OnClickListener listener, int btn_style) {
        btnDrawer.setOnClickListener(listener);
        btnDrawer.setBackgroundResource(btn_style);
        btnDrawer.setVisibility(View.VISIBLE);
    }

    public Button getLeftButton() {
        return btnDrawer;
    }

    /**
     * setTitle(String) fills the text headline, while setTitle(int) overrides the Activity version
     * and uses the resource as the background of a separate headline view.
     */
    protected void setTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.txtHeadline);
        textView.setVisibility(View.VISIBLE);
        textView.setText(title);
    }

    @Override
    public void setTitle(int ref) {
        TextView textView = (TextView) findViewById(R.id.txtHeadImage);
        textView.setVisibility(View.VISIBLE);
        textView.setBackgroundResource(ref);
    }

    /**
     * Lays a placeholder image over the content area; each call adds another image view.
     */
    public void setNoContent() {
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(R.drawable.model_null);
        imageView.setLayoutParams(params);
        layoutContent.addView(imageView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared drawer state so the next game screen does not see this game's data,
        // and unregisters the receiver registered in initview.
        GameDrawerFragment.getInstance().clearData();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onFragmentClick(int res_id) {
        // The drawer is closed before any screen change.
        getSlidingMenu().showContent();

        switch (res_id) {
            case R.id.drawer_tv_games:
                // The games entry starts EventDetailActivity and finishes this activity instead of
                // switching fragments.
                new startIntent(this, EventDetailActivity.class);
                finish();
                break;
            case R.id.drawer_tv_join:
                if ("1".equals(gameType)) {
                    switchFragment(new SingleSignUpFragment(), SIGN_UP_SINGLE, null);
                } else {
                    switchFragment(new GroupSignUpFragment(), SIGN_UP_GROUP, null);
                }
                break;
            case R.id.drawer_tv_fee:
                // Payment needs signUpInfo; without it the user is sent to the sign-up screen that
                // matches gameType.
                if (GameDrawerFragment.getInstance().signUpInfo == null) {
                    Toast.makeText(this, "您还未报名，请先进行报名！",
                            Toast.LENGTH_LONG).show();
                    if (!"1".equals(gameType)) {
                        switchFragment(new GroupSignUpFragment(), SIGN_UP_GROUP, null);
                    } else {
                        switchFragment(new SingleSignUpFragment(), SIGN_UP_SINGLE, null);
                    }
                    break;
                }
                switchFragment(new PayFragment(), PAY, null);
                break;
            case R.id.drawer_tv_sign:
                // A game opened from the user's own games that is not signable goes straight to
                // sign-in, bypassing the signUpInfo check below.
                if (GameDrawerFragment.getInstance().isFromMyGame
                        && GameDrawerFragment.getInstance().game != null
                        && !GameDrawerFragment.getInstance().game.getSignable()) {
                    switchFragment(new PlayerSignInFragment(), SIGN_IN, null);
                    break;
                }
                if (GameDrawerFragment.getInstance().signUpInfo == null) {
                    Toast.makeText(this, "您还未报名，请先报名",
                            Toast.LENGTH_LONG).show();
                    if (!"1".equals(gameType)) {
                        switchFragment(new GroupSignUpFragment(), SIGN_UP_GROUP, null);
                    } else {
                        switchFragment(new SingleSignUpFragment(), SIGN_UP_SINGLE, null);
                    }
                    break;
                }
                switchFragment(new PlayerSignInFragment(), SIGN_IN, null);
                break;
            case R.id.drawer_tv_schedule:
                switchFragment(new GameScheduleFragment(), SCHEDULE, null);
                break;
            case R.id.drawer_tv_result:
                switchFragment(new EventResultRankingFragment(), RESULT, null);
                break;
            case R.id.drawer_tv_table:
                switchFragment(new CheckTableFragment(), SIGN_TABLE, null);
                break;
            case R.id.drawer_tv_history:
                switchFragment(new GameHistoryFragment(), HISTORY, null);
                break;
        }
    }

}
