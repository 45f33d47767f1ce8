/*
 * Drives a drawer that tracks one game through five stages (sign-up, fee, sign-in, schedule,
 * result) and opens the matching content fragment in the host activity. One shared instance lives
 * in a static field, and callers fill its public fields, chiefly game, before the view is first
 * created. Creating the view starts a chain of server lookups: the player's sign-in record first,
 * then the sign-up record or the schedule, then results. Each reply picks the next lookup or a
 * stage for setProc. clearData drops the shared instance, and each reply checks that its own
 * instance is still the shared one before it moves the drawer to a new stage.
 */
package com.dalsatec.hendry.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.EventResultGet;
import com.dalsatec.hendry.asynctask.GameScheduleGet;
import com.dalsatec.hendry.asynctask.PlayerSignInfoGet;
import com.dalsatec.hendry.asynctask.SignUpInfoGet;
import com.dalsatec.hendry.db.DbSignUpProcedure;
import com.dalsatec.hendry.entity.EventResultEntry;
import com.dalsatec.hendry.entity.EventTurnInfo;
import com.dalsatec.hendry.entity.Games;
import com.dalsatec.hendry.entity.PlayerSignInfo;
import com.dalsatec.hendry.entity.SignUpInfo;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.OnFragmentClickListener;

import java.math.BigDecimal;

public class GameDrawerFragment extends Fragment implements View.OnClickListener {

    /**
     * Stage codes for setProc; each later code lights every stage dot up to and including its own,
     * and INIT leaves them all dark.
     */
    public static final int INIT = 0;
    public static final int SIGN_UP = 1;
    public static final int PAY = 2;
    public static final int SIGN_IN = 3;
    public static final int SCHEDULE = 4;
    public static final int RESULT = 5;

    /**
     * The instance returned by getInstance; it is null after clearData, so the next getInstance
     * builds a fresh fragment with empty fields.
     */
    private static GameDrawerFragment drawerFragment;

    /**
     * Inflated once and kept for the life of the instance, so later onCreateView calls return the
     * same view without starting the lookup chain again.
     */
    private View view;

    /**
     * Must be set before the view is first created: each lookup dereferences it for its id, and
     * onCreateView and onClick read its signable flag.
     */
    public Games game;

    /**
     * Cached sign-up record; once it is set, getSignUpInfo picks the stage from it without a new
     * request.
     */
    public SignUpInfo signUpInfo;

    /**
     * When true and the game is no longer signable, the drawer opens at sign-in and refuses clicks
     * on the join and fee stages.
     */
    public boolean isFromMyGame = false;

    /**
     * Cached sign-in record; once it is set, getPlayerSignInfo goes straight to the sign-in stage.
     */
    public PlayerSignInfo signInfo;

    public String playerHeadSrc;

    // 赛中
    public EventTurnInfo[] turnInfos;
    public Long signId;
    public EventResultEntry[] resultEntries;

    /**
     * Dot shown to the right of each stage text: dark for stages not reached, light for reached
     * ones.
     */
    private Drawable dark_dot;
    private Drawable light_dot;

    private Drawable dark_line;
    private Drawable light_line;

    private int step;

    private TextView drawer_tv_games;
    private TextView drawer_tv_join;
    private TextView drawer_tv_fee;
    private TextView drawer_tv_sign;
    private TextView drawer_tv_schedule;
    private TextView drawer_tv_result;
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    private TextView drawer_tv_table;
    private TextView drawer_tv_history;

    private DbSignUpProcedure dbSignUpProcedure;
    /**
     * Each of these request objects is rebuilt whenever its cached result is still null, except
     * eventResultGet, which is built at most once per instance.
     */
    private SignUpInfoGet infoGet;
    private PlayerSignInfoGet playerSignInfoGet;
    private GameScheduleGet scheduleGet;
    private EventResultGet eventResultGet;

    /**
     * Lazily creates the shared instance; methods that go through getInstance act on that object,
     * which after clearData can differ from this.
     */
    public static GameDrawerFragment getInstance() {
        if (drawerFragment == null) {
            drawerFragment = new GameDrawerFragment();
        }
        return drawerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup and the first lookup run only on first inflation; a reused instance keeps whatever
        // stage it last showed.
        if (view == null) {
            view = inflater.inflate(R.layout.game_drawer_layout, container, false);
            findView(view);
            initView();

            // When isFromMyGame is set and sign-up is closed, the drawer skips every lookup and
            // opens at sign-in; otherwise the chain starts from the player's sign-in record.
            if (isFromMyGame && game != null && !game.getSignable()) {
                setProc(SIGN_IN);
            } else {
                getPlayerSignInfo();
            }
        }

        // 因为共用的一个实例，切换的时候，要先从以前的父控件中移除
        ViewGroup parent = (ViewGroup) view.getParent();
        // Without this, adding the reused view to a new container throws, because a view can have
        // only one parent.
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    // 转到赛果
    private void getGameResult() {
        // A later call while eventResultGet exists does nothing, and a reply that is null or not
        // an EventResultEntry array leaves the stage unchanged.
        if (eventResultGet == null) {
            eventResultGet = new EventResultGet(getActivity(), game.getId(), 0);
            eventResultGet.setListener(new OnAsyncTaskUpdateListener() {

                @Override
                public void getData(Object obj, String tips) {
                    if (obj != null && obj instanceof EventResultEntry[]) {
                        resultEntries = (EventResultEntry[]) obj;
                        // A reply for a drawer that clearData has dropped is not shown.
                        if (drawerFragment == GameDrawerFragment.this) {
                            setProc(RESULT);
                        }
                    }
                }
            });
        }
    }

    // 比赛中
    private void getGameSchedule() {
        // Reached only after a sign-in record was cached. A null reply falls back to
        // getPlayerSignInfo, which then just shows the sign-in stage because signInfo is set. A
        // turn array moves on to the result lookup. With turnInfos already cached, the schedule
        // stage is shown directly.
        if (turnInfos == null) {
            scheduleGet = new GameScheduleGet(getActivity(), game.getId(), MainApplication.getInstance().getMember()
                    .getMemberId());
            scheduleGet.setListener(new OnAsyncTaskUpdateListener() {

                @Override
                public void getData(Object obj, String tips) {
                    if (drawerFragment != GameDrawerFragment.this) {
                        return;
                    }
                    if (obj == null) {
                        getPlayerSignInfo();
                    } else if (obj instanceof EventTurnInfo[]) {
                        turnInfos = (EventTurnInfo[]) obj;
                        getGameResult();
                    }
                }
            });
        } else {
            getInstance().setProc(SCHEDULE);
        }
    }

    // 获取用户签到信息
    private void getPlayerSignInfo() {
        // Start of the chain. A null reply means there is no sign-in record, so the sign-up state
        // is checked next. A record is cached and the schedule lookup follows. Any tips text is
        // shown as a toast before either branch.
        if (signInfo == null) {
            playerSignInfoGet = new PlayerSignInfoGet(getActivity(), game.getId(), MainApplication.getInstance()
                    .getMember().getMemberId());
            playerSignInfoGet.setListener(new OnAsyncTaskUpdateListener() {

                @Override
                public void getData(Object obj, String tips) {
                    if (drawerFragment != GameDrawerFragment.this) {
                        return;
                    }
                    if (tips != null) {
                        Toast.makeText(getActivity(), tips, Toast.LENGTH_LONG).show();
                    }
                    if (obj == null) {
                        getSignUpInfo();
                    } else if (obj instanceof PlayerSignInfo) {
                        signInfo = (PlayerSignInfo) obj;
                        getGameSchedule();
                    }
                }
            });
        } else {
            getInstance().setProc(SIGN_IN);
        }
    }

    // 获取报名信息
    private void getSignUpInfo() {
        // A null reply shows INIT, with no stage reached. For a record, a paid or free game moves
        // on to getPlayerSignInfo, and an unpaid game with a price stops at SIGN_UP.
        if (signUpInfo == null) {
            infoGet = new SignUpInfoGet(getActivity(), game.getId(), MainApplication.getInstance().getMember()
                    .getMemberId());
            infoGet.setListener(new OnAsyncTaskUpdateListener() {

                @Override
                public void getData(Object obj, String tips) {
                    if (drawerFragment != GameDrawerFragment.this) {
                        return;
                    }
                    if (tips != null) {
                        Toast.makeText(getActivity(), tips, Toast.LENGTH_LONG).show();
                    }
                    if (obj == null) {
                        getInstance().setProc(INIT);
                    } else if (obj instanceof SignUpInfo) {
                        getInstance().signUpInfo = (SignUpInfo) obj;

                        if (game != null) {
                            // A missing price counts as free. compareTo ignores scale, so 0.00
                            // gives 0 and counts as free, as does any negative price; 25.50 gives
                            // 1, and unless getPayed is true the drawer stops at SIGN_UP.
                            int result;
                            if (game.getPrice() == null) {
                                result = 0;
                            } else {
                                result = game.getPrice().compareTo(BigDecimal.valueOf(0));
                            }
                            if (signUpInfo != null) {
                                if (signUpInfo.getPayed() || (result == -1 || result == 0)) {
                                    getPlayerSignInfo();
                                } else {
                                    getInstance().setProc(SIGN_UP);
                                }
                            } else {
                                getInstance().setProc(INIT);
                            }

                        }
                    }
                }
            });
        } else if (game != null) {

            // With a cached record the same price test is repeated, but a paid or free game now
            // opens the fee stage instead of a new sign-in lookup; when game is null nothing
            // changes.
            int result;
            if (game.getPrice() == null) {
                result = 0;
            } else {
                result = game.getPrice().compareTo(BigDecimal.valueOf(0));
            }
            if (signUpInfo.getPayed() || (result == -1 || result == 0)) {
                getInstance().setProc(PAY);
            } else {
                getInstance().setProc(SIGN_UP);
            }
        }
    }

    /**
     * Binds the five stage texts, the table and history entries, and the four connector lines;
     * this must run before initView and setProc, which use these fields.
     */
    private void findView(View view) {
        drawer_tv_games = (TextView) view.findViewById(R.id.drawer_tv_games);
        drawer_tv_join = (TextView) view.findViewById(R.id.drawer_tv_join);
        drawer_tv_fee = (TextView) view.findViewById(R.id.drawer_tv_fee);
        drawer_tv_sign = (TextView) view.findViewById(R.id.drawer_tv_sign);
        drawer_tv_schedule = (TextView) view.findViewById(R.id.drawer_tv_schedule);
        drawer_tv_result = (TextView) view.findViewById(R.id.drawer_tv_result);

        drawer_tv_table = (TextView) view.findViewById(R.id.drawer_tv_table);
        drawer_tv_history = (TextView) view.findViewById(R.id.drawer_tv_history);

        line1 = view.findViewById(R.id.line1);
        line2 = view.findViewById(R.id.line2);
        line3 = view.findViewById(R.id.line3);
        line4 = view.findViewById(R.id.line4);
    }

    /**
     * Routes clicks on all eight entries to onClick and loads the stage drawables once per
     * inflated view.
     */
    private void initView() {
        dbSignUpProcedure = new DbSignUpProcedure(getActivity());

        drawer_tv_games.setOnClickListener(this);
        drawer_tv_join.setOnClickListener(this);
        drawer_tv_fee.setOnClickListener(this);
        drawer_tv_sign.setOnClickListener(this);
        drawer_tv_schedule.setOnClickListener(this);
        drawer_tv_result.setOnClickListener(this);
        drawer_tv_table.setOnClickListener(this);
        drawer_tv_history.setOnClickListener(this);

        dark_dot = getResources().getDrawable(R.drawable.dot_dark);
        // Bounds are required because setCompoundDrawables, unlike its intrinsic-bounds variant,
        // draws nothing without them; the line drawables are used as backgrounds and need none.
        dark_dot.setBounds(0, 0, dark_dot.getMinimumWidth(), dark_dot.getMinimumHeight());
        light_dot = getResources().getDrawable(R.drawable.dot_light);
        light_dot.setBounds(0, 0, light_dot.getMinimumWidth(), light_dot.getMinimumHeight());

        dark_line = getResources().getDrawable(R.drawable.line_dark);
        light_line = getResources().getDrawable(R.drawable.line_light);
    }

    /**
     * Resets the shared instance's game data, then drops it, so replies still pending for this
     * fragment fail the identity checks in the listeners.
     */
    public void clearData() {
        // 清除数据
        getInstance().signUpInfo = null;
        getInstance().game = null;
        getInstance().signId = null;

        // Must come after the resets, or getInstance would build a fresh instance and reset that
        // one instead.
        drawerFragment = null;
    }

    /**
     * Every case repaints all five dots and four lines, so nothing from an earlier stage survives.
     * PAY, SIGN_IN, SCHEDULE and RESULT also replace the content area through the host, which must
     * be a BaseGameActivity; INIT and SIGN_UP only repaint. Unknown codes do nothing.
     */
    public void setProc(int step) {
        switch (step) {
        // INIT does not call setStatus, so whichever entry was selected stays selected.
        case INIT:
            drawer_tv_join.setCompoundDrawables(null, null, dark_dot, null);
            drawer_tv_fee.setCompoundDrawables(null, null, dark_dot, null);
            drawer_tv_sign.setCompoundDrawables(null, null, dark_dot, null);
            drawer_tv_schedule.setCompoundDrawables(null, null, dark_dot, null);
            drawer_tv_result.setCompoundDrawables(null, null, dark_dot, null);

            line1.setBackgroundDrawable(dark_line);
            line2.setBackgroundDrawable(dark_line);
            line3.setBackgroundDrawable(dark_line);
            line4.setBackgroundDrawable(dark_line);
            break;
        // SIGN_UP lights the join dot and line1. PAY, SIGN_IN and SCHEDULE each light one more dot
        // and line, and RESULT adds only its own dot, because all four lines are already lit at
        // SCHEDULE.
        case SIGN_UP:
            setStatus(drawer_tv_join);
            drawer_tv_join.setCompoundDrawables(null, null, light_dot, null);
            drawer_tv_fee.setCompoundDrawables(null, null, dark_dot, null);
            drawer_tv_sign.setCompoundDrawables(null, null, dark_dot, null);
            drawer_tv_schedule.setCompoundDrawables(null, null, dark_dot, null);
            drawer_tv_result.setCompoundDrawables(null, null, dark_dot, null);

            line1.setBackgroundDrawable(light_line);
            line2.setBackgroundDrawable(dark_line);
            line3.setBackgroundDrawable(dark_line);
            line4.setBackgroundDrawable(dark_line);
            break;
        case PAY:
            ((BaseGameActivity) getActivity()).switchFragment(new PayFragment(), "pay", null);

            setStatus(drawer_tv_fee);
            drawer_tv_join.setCompoundDrawables(null, null, light_dot, null);
            drawer_tv_fee.setCompoundDrawables(null, null, light_dot, null);
            drawer_tv_sign.setCompoundDrawables(null, null, dark_dot, null);
            drawer_tv_schedule.setCompoundDrawables(null, null, dark_dot, null);
            drawer_tv_result.setCompoundDrawables(null, null, dark_dot, null);

            line1.setBackgroundDrawable(light_line);
            line2.setBackgroundDrawable(light_line);
            line3.setBackgroundDrawable(dark_line);
            line4.setBackgroundDrawable(dark_line);
            break;
        case SIGN_IN:
            ((BaseGameActivity) getActivity()).switchFragment(new PlayerSignInFragment(), "sign_in", null);

            setStatus(drawer_tv_sign);
            drawer_tv_join.setCompoundDrawables(null, null, light_dot, null);
            drawer_tv_fee.setCompoundDrawables(null, null, light_dot, null);
            drawer_tv_sign.setCompoundDrawables(null, null, light_dot, null);
            drawer_tv_schedule.setCompoundDrawables(null, null, dark_dot, null);
            drawer_tv_result.setCompoundDrawables(null, null, dark_dot, null);

            line1.setBackgroundDrawable(light_line);
            line2.setBackgroundDrawable(light_line);
            line3.setBackgroundDrawable(light_line);
            line4.setBackgroundDrawable(dark_line);
            break;
        case SCHEDULE:
            ((BaseGameActivity) getActivity()).switchFragment(new GameScheduleFragment(), "schedule", null);

            setStatus(drawer_tv_schedule);
            drawer_tv_join.setCompoundDrawables(null, null, light_dot, null);
            drawer_tv_fee.setCompoundDrawables(null, null, light_dot, null);
            drawer_tv_sign.setCompoundDrawables(null, null, light_dot, null);
            drawer_tv_schedule.setCompoundDrawables(null, null, light_dot, null);
            drawer_tv_result.setCompoundDrawables(null, null, dark_dot, null);

            line1.setBackgroundDrawable(light_line);
            line2.setBackgroundDrawable(light_line);
            line3.setBackgroundDrawable(light_line);
            line4.setBackgroundDrawable(light_line);
            break;
        case RESULT:
            ((BaseGameActivity) getActivity()).switchFragment(new EventResultRankingFragment(), "result", null);

            setStatus(drawer_tv_result);
            drawer_tv_join.setCompoundDrawables(null, null, light_dot, null);
            drawer_tv_fee.setCompoundDrawables(null, null, light_dot, null);
            drawer_tv_sign.setCompoundDrawables(null, null, light_dot, null);
            drawer_tv_schedule.setCompoundDrawables(null, null, light_dot, null);
            drawer_tv_result.setCompoundDrawables(null, null, light_dot, null);
            line1.setBackgroundDrawable(light_line);
            line2.setBackgroundDrawable(light_line);
            line3.setBackgroundDrawable(light_line);
            line4.setBackgroundDrawable(light_line);
            break;
        default:
            break;
        }
    }

    /**
     * Keeps exactly one of the five stage entries selected; any other view, such as the table or
     * history entry, leaves the current selection unchanged.
     */
    public void setStatus(View v) {
        if (v == drawer_tv_join) {
            drawer_tv_join.setSelected(true);
            drawer_tv_fee.setSelected(false);
            drawer_tv_sign.setSelected(false);

            drawer_tv_schedule.setSelected(false);

            drawer_tv_result.setSelected(false);
        } else if (v == drawer_tv_fee) {
            drawer_tv_join.setSelected(false);
            drawer_tv_fee.setSelected(true);
            drawer_tv_sign.setSelected(false);

            drawer_tv_schedule.setSelected(false);

            drawer_tv_result.setSelected(false);
        } else if (v == drawer_tv_sign) {
            drawer_tv_join.setSelected(false);
            drawer_tv_fee.setSelected(false);
            drawer_tv_sign.setSelected(true);

            drawer_tv_schedule.setSelected(false);

            drawer_tv_result.setSelected(false);
        } else if (v == drawer_tv_schedule) {
            drawer_tv_join.setSelected(false);
            drawer_tv_fee.setSelected(false);
            drawer_tv_sign.setSelected(false);

            drawer_tv_schedule.setSelected(true);

            drawer_tv_result.setSelected(false);
        } else if (v == drawer_tv_result) {
            drawer_tv_join.setSelected(false);
            drawer_tv_fee.setSelected(false);
            drawer_tv_sign.setSelected(false);

            drawer_tv_schedule.setSelected(false);
            drawer_tv_result.setSelected(true);
        }
    }

    /**
     * Once sign-up has closed for a game opened with isFromMyGame, join and fee clicks are refused
     * with a toast saying sign-up has ended. Every other click is marked selected and its id is
     * forwarded to the host activity, which must implement OnFragmentClickListener.
     */
    @Override
    public void onClick(View v) {
        if (getInstance().isFromMyGame && getInstance().game != null && !getInstance().game.getSignable()) {
            if (v == drawer_tv_join || v == drawer_tv_fee) {
                Toast.makeText(getActivity(), "报名已经结束，不能查看报名或缴费信息！", Toast.LENGTH_LONG).show();
                return;
            }
        }

        OnFragmentClickListener listener = (OnFragmentClickListener) getActivity();
        setStatus(v);
        listener.onFragmentClick(v.getId());
    }

}
