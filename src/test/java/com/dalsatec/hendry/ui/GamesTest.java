/*
 * Robolectric tests of the games screens: browsing and filtering, game detail, signing up alone or
 * as a team, fee payment, sign-in, schedule, results and history. Each test starts the backend
 * through start, either itself with seed records or through games, which starts it only when no
 * run exists yet. games then logs in if an email is given and taps the games entry. filter, drawer
 * and editSignUp wrap repeated taps, and held reads the stored records. A system property set for
 * the whole class gives the location that the sign-in record is expected to carry.
 */
package com.dalsatec.hendry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;

import com.alipay.android.app.sdk.AliPay;
import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/** Games, from the home screen's 赛事 button (or the menu) to the game's own screens. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	/**
	 * An unpaid single-player sign-up of member 2 to match 1, seeded by two tests.
	 */
	private static final String SIGNED_UP_ALONE = "{'matchId':1,'memberIds':2,'name':'李明','sex':1,'phone':'13800000002','payed':false}";

	private AppRun run;

	/**
	 * Set once before all tests in the class, as latitude, longitude and city. The sign-in test
	 * expects these coordinates on the stored record.
	 */
	@BeforeClass
	public static void locateInBeijing() {
		System.setProperty("hendry.location", "39.91,116.40,北京");
	}

	/**
	 * Cleared after the class so later test classes do not see it.
	 */
	@AfterClass
	public static void noFix() {
		System.clearProperty("hendry.location");
	}

	@After
	public void tearDown() {
		if (run != null) {
			run.stop();
		}
	}

	@Test
	public void browseAndFilterGames() throws Exception {
		// Browsing without a login.
		games(null);
		assertTrue(run.current() instanceof GamesActivity);
		assertTrue(run.shows("台球会业余斯诺克公开赛北京赛区"));
		// With 北京 and the in-play status chosen, only the eight-ball game remains and no snooker
		// title shows.
		filter(R.id.filter_rb_bj, R.id.filter_rb_playing);
		assertTrue(run.shows("台球会中式八球积分赛北京赛区"));
		assertFalse(run.shows("斯诺克"));
		// 更多: a city from the list, under its province
		run.tap("筛选");
		// The status goes back to all before the city list opens.
		run.tap(R.id.filter_rb_allstatus);
		run.tap(R.id.filter_rb_more);
		run.tap("上海");
		ArrayList<View> cities = new ArrayList<View>();
		// The first window is searched for every view showing 上海; the last one found is taken as
		// the city entry under the province.
		run.windows().get(0).findViewsWithText(cities, "上海", View.FIND_VIEWS_WITH_TEXT);
		run.tap(cities.get(cities.size() - 1));
		run.tap("确认");
		assertTrue(run.shows("台球会九球团体赛上海赛区"));
		assertFalse(run.shows("北京赛区"));
		// a panel closed by the back key opens again on the next 筛选
		run.tap("筛选");
		run.back();
		// After the back key the filter panel is gone, and the next tap opens it again.
		assertNull(run.view(R.id.games_rl_filter));
		run.tap("筛选");
		assertNotNull(run.view(R.id.games_rl_filter));
	}

	@Test
	public void gameDetailShowsTheGameAndAsksForALoginBeforeTheTable() throws Exception {
		games(null);
		run.tap(R.id.games_item_btn_detail);
		assertTrue(run.current() instanceof EventDetailActivity);
		// The sign-up deadline is read from the server's match 1, so the expected text follows the
		// seed data.
		assertTrue(run.texts().containsAll(Arrays.asList("台球会业余斯诺克公开赛", "截止至" + held("match", "id", 1).get("signedDate").asText(),
				"北京市朝阳区建国路88号朝阳星牌台球俱乐部", "010-65000001", "0元/人", "64人", "单败淘汰，每局五局三胜。")));
		// The sign table requires a login, so the app shows a toast and switches to the login
		// screen.
		run.tap("签表");
		assertEquals("您还未登陆，请先登陆", toast());
		assertTrue(run.current() instanceof LoginActivity);
	}

	@Test
	public void signTableOfAGameOpensFromItsDetail() throws Exception {
		games("xiaoli@example.com");
		run.tap(R.id.games_item_btn_detail);
		run.tap("签表");
		assertTrue(run.current() instanceof BaseGameActivity);
		// The table URL carries the match id and the logged-in member's id.
		assertEquals(run.server.getBaseUrl() + "/match/checktable?matchId=1&memberId=2", shadowOf((WebView) run.view(R.id.event_check_table)).getLastLoadedUrl());
		// from the table the drawer leads on
		drawer(R.id.drawer_tv_schedule);
		// The schedule replaces the table in the same screen.
		assertNull(run.view(R.id.event_check_table));
		// the game is played alone, so joining from here opens the form for one player
		drawer(R.id.drawer_tv_join);
		// The single-player form has a gender choice and no leader field.
		assertNotNull(run.view(R.id.signup_rb_male));
		assertNull(run.view(R.id.signup_tv_leader));
	}

	@Test
	public void signUpAlone() throws Exception {
		games("xiaoli@example.com");
		run.tap(R.id.games_item_btn_join);
		run.type(R.id.signup_edt_name, "李明");
		run.type(R.id.signup_edt_phone, "13800000002");
		run.tap(R.id.signup_rb_male);
		run.tap(R.id.signup_btn);
		// held returns null when nothing matches, so the get calls below fail with a
		// NullPointerException if no sign-up was stored.
		JsonNode s = held("signUp", "matchId", 1, "memberIds", 2);
		assertEquals("李明", s.get("name").asText());
		assertEquals(1, s.get("sex").asInt());
		assertEquals("13800000002", s.get("phone").asText());
		// a free game: the fee page says there is nothing to pay
		assertTrue(run.texts().containsAll(Arrays.asList("0元", "李明", "13800000002", "已缴费")));
		// A game with no fee shows no pay button.
		assertNull(run.view(R.id.pay_btn));
		// Entry 0 only opens the drawer.
		drawer(0);
		assertTrue(lit(R.id.drawer_tv_join));
	}

	@Test
	public void signUpFormIsCheckedBeforeItIsSent() throws Exception {
		games("xiaoli@example.com");
		run.tap(R.id.games_item_btn_join);
		// The fee and sign-in steps are refused before any sign-up.
		drawer(R.id.drawer_tv_fee);
		assertEquals("您还未报名，请先进行报名！", toast());
		drawer(R.id.drawer_tv_sign);
		assertEquals("您还未报名，请先报名", toast());
		run.type(R.id.signup_edt_name, "李明");
		run.type(R.id.signup_edt_phone, "13800000002");
		// Name and phone are filled but no gender is chosen.
		run.tap(R.id.signup_btn);
		assertEquals("请选择性别", toast());
		run.tap(R.id.signup_rb_male);
		// A name made only of a space is refused.
		run.type(R.id.signup_edt_name, " ");
		run.tap(R.id.signup_btn);
		assertEquals("请输入姓名", toast());
		run.type(R.id.signup_edt_name, "李明");
		// A seven-digit phone is refused.
		run.type(R.id.signup_edt_phone, "1380000");
		run.tap(R.id.signup_btn);
		assertEquals("手机格式不正确", toast());
		// None of the refused submits stored a sign-up.
		assertNull(held("signUp", "matchId", 1));
	}

	@Test
	public void signUpATeam() throws Exception {
		// This member's game under the 上海 filter is a team game.
		games("aqiang@example.com");
		filter(R.id.filter_rb_sh);
		run.tap(R.id.games_item_btn_join);
		run.tap(R.id.signup_tv_leader);
		editSignUp("王强", "13800000003", "上海九球队");
		// The second child of the content list is the slot for a team member.
		run.tap(((ViewGroup) run.view(R.id.signup_ll_content)).getChildAt(1));
		// With no school given, the editor is filled as a team member rather than the leader.
		editSignUp("赵敏", "13900000009", null);
		run.tap(R.id.signup_btn);
		JsonNode s = held("signUp", "matchId", 2, "memberIds", 3);
		assertEquals("王强", s.get("leaderName").asText());
		assertEquals("上海九球队", s.get("name").asText());
		assertEquals("赵敏", s.get("teamMembers").get(0).get("name").asText());
		assertEquals("13900000009", s.get("teamMembers").get(0).get("tel").asText());
		// This game has a fee, so the fee page shows the amount and a pay button.
		assertTrue(run.shows("50元"));
		assertNotNull(run.view(R.id.pay_btn));
	}

	@Test
	public void aTeamNeedsALeaderAndTheLeaderASchool() throws Exception {
		games("aqiang@example.com");
		filter(R.id.filter_rb_sh);
		run.tap(R.id.games_item_btn_join);
		// Submitting with no leader is refused as incomplete.
		run.tap(R.id.signup_btn);
		assertEquals("报名信息不完整！", toast());
		run.tap(R.id.signup_tv_leader);
		// An empty school keeps the leader editor open and stores nothing.
		editSignUp("王强", "13800000003", "");
		assertEquals("请输入学校名称", toast());
		assertTrue(run.current() instanceof EditSignUpInfoActivity);
		assertNull(held("signUp", "matchId", 2));
	}

	@Test
	public void joiningAnotherZoneOfAGameAlreadySignedUpForIsRefused() throws Exception {
		// 李明 plays the 北京 zone of 2014-ZB (sample data); its 上海 zone opens
		start("match", "{'title':'上海赛区','gameTitle':'台球会中式八球积分赛','category':'1','status':'0','signable':true,'price':0,'limit':32,"
				+ "'city':'021','address':'上海市浦东新区世纪大道100号','startDate':'2030-01-01 09:00','matchNumber':'2014-ZB'}");
		games("xiaoli@example.com");
		filter(R.id.filter_rb_sh, R.id.filter_rb_single);
		assertTrue(run.shows("台球会中式八球积分赛上海赛区"));
		run.tap(R.id.games_item_btn_join);
		assertEquals("您已经报名过此赛事其他赛区的比赛,不可再报名！", toast());
		assertTrue(run.current() instanceof GamesActivity);
	}

	@Test
	public void joiningNeedsALoginAndAGameOpenForSignUp() throws Exception {
		games(null);
		// The in-play game is not open for sign-up.
		filter(R.id.filter_rb_bj, R.id.filter_rb_playing);
		// Joining while logged out leads to login, which then returns to the games list.
		run.tap(R.id.games_item_btn_join);
		assertTrue(run.current() instanceof LoginActivity);
		run.type(R.id.etYx, "aming@example.com");
		run.type(R.id.etMm, "123456");
		run.tap(R.id.btnLogin);
		assertTrue(run.current() instanceof GamesActivity);
		run.tap(R.id.games_item_btn_join);
		assertEquals("该比赛不可报名", toast());
		assertTrue(run.current() instanceof GamesActivity);
	}

	@Test
	public void payTheFeeOfATeamSignedUpBefore() throws Exception {
		// Seeds an unpaid team sign-up of member 3 to match 2.
		start("signUp", "{'matchId':2,'memberIds':3,'name':'上海九球队','leaderName':'王强','sex':1,'phone':'13800000003','teamMembers':[],'payed':false}");
		myGame("aqiang@example.com");
		// The join step is lit and the fee step is not until the fee is paid.
		drawer(0);
		assertTrue(lit(R.id.drawer_tv_join));
		assertFalse(lit(R.id.drawer_tv_fee));
		run.tap(R.id.drawer_tv_fee);
		assertTrue(run.shows("50元"));
		run.tap(R.id.pay_btn);
		// the Alipay stand-in answers that the user cancelled: nothing is paid
		assertEquals("用户中途取消支付操作", toast());
		assertFalse(held("signUp", "matchId", 2).get("payed").asBoolean());
		assertNotNull(run.view(R.id.pay_btn));
		// The next payment reports success.
		AliPay.setPaid(true);
		run.tap(R.id.pay_btn);
		assertEquals("支付成功报名完成，在我参加的比赛中及时查看比赛进程！", toast());
		assertTrue(held("signUp", "matchId", 2).get("payed").asBoolean());
		assertTrue(run.shows("已缴费"));
		drawer(0);
		assertTrue(lit(R.id.drawer_tv_fee));
	}

	@Test
	public void signInWithAPhotoAndThePlace() throws Exception {
		start("signUp", SIGNED_UP_ALONE);
		myGame("xiaoli@example.com");
		drawer(R.id.drawer_tv_sign);
		// The default image asks for a photo; the reply below gives a 64x48 bitmap in the "data"
		// extra, as a camera would.
		run.tap(R.id.sign_default_img);
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		shadowOf(run.current()).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, photo);
		run.tap(R.id.sign_sure_btn);
		JsonNode sign = held("playerSign", "matchId", 1, "memberId", 2);
		// The uploaded photo's address lies under the server's upload path.
		assertTrue(sign.get("img").asText().startsWith(run.server.getBaseUrl() + "/upload/"));
		// The coordinates are those of the class property, within 1e-6.
		assertEquals(39.91, sign.get("lat").asDouble(), 1e-6);
		assertEquals(116.40, sign.get("lng").asDouble(), 1e-6);
		assertTrue(run.shows("请到赛程查看分组详情"));
		drawer(0);
		assertTrue(lit(R.id.drawer_tv_sign));
	}

	@Test
	public void theDrawerShowsTheProgressTheServerHolds() throws Exception {
		// Seeds a sign-in record with an empty image, so the drawer must already show the sign-in
		// step as reached.
		start("signUp", SIGNED_UP_ALONE, "playerSign", "{'matchId':1,'memberId':2,'img':''}");
		myGame("xiaoli@example.com");
		drawer(0);
		assertTrue(run.view(R.id.drawer_tv_sign).isSelected());
		assertTrue(lit(R.id.drawer_tv_sign));
		assertFalse(lit(R.id.drawer_tv_schedule));
		assertTrue(run.shows("请到赛程查看分组详情"));
	}

	@Test
	public void myGamesFromTheMenuLeadToTheGame() throws Exception {
		start();
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		run.tap(R.id.btnMenu);
		// The fourth entry of the menu titles array leads to the games screen.
		run.tap(run.current().getResources().getStringArray(R.array.menu_tittle_array)[3]);
		assertTrue(run.current() instanceof GamesActivity);
		run.tap(R.id.games_btn_mine);
		assertTrue(run.shows("进行中"));
		run.tap(R.id.games_item_btn_proc);
		assertTrue(run.current() instanceof BaseGameActivity);
		assertTrue(run.shows("请到赛程查看分组详情"));
	}

	@Test
	public void myGamesNeedALogin() throws Exception {
		// Without a login, the mine tab shows a toast and no games.
		games(null);
		run.tap(R.id.games_btn_mine);
		assertEquals("对不起，您还未登录！", toast());
		assertNull(run.view(R.id.games_item_btn_proc));
	}

	@Test
	public void scheduleShowsTheRounds() throws Exception {
		myGame("xiaoli@example.com");
		drawer(R.id.drawer_tv_schedule);
		// Round 1 in the sample data shows a 3 : 1 result that is still awaiting confirmation.
		assertTrue(run.texts().containsAll(Arrays.asList("台球会中式八球积分赛北京赛区  第1轮", "李明", "3 : 1", "王强", "确认成绩")));
	}

	@Test
	public void confirmAResultBySigning() throws Exception {
		myGame("xiaoli@example.com");
		drawer(R.id.drawer_tv_schedule);
		run.tap(R.id.game_tv_confirm);
		// Confirming without a signature is refused.
		run.tap(R.id.check_sure_btn);
		assertEquals("请您先签名确认比赛结果", toast());
		run.tap(R.id.player_signature);
		// The pad's first child receives the stroke.
		View pad = ((ViewGroup) run.view(R.id.tablet_view)).getChildAt(0);
		// All three events share down time t and are 20 ms apart, drawing one stroke from (20,20)
		// through (90,70) to (160,40).
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 90, 70, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 160, 40, 0));
		// Accepting the pad keeps the signature for the confirm.
		run.tap(R.id.tablet_ok);
		run.tap(R.id.check_sure_btn);
		assertEquals("确认比赛结果成功！", toast());
		// The confirmed round is match 3's record for member 2, now holding the uploaded
		// signature.
		JsonNode turn = held("matchTurn", "matchId", 3, "memberId", 2);
		assertTrue(turn.get("confirm").asBoolean());
		assertTrue(turn.get("signature").asText().startsWith(run.server.getBaseUrl() + "/upload/"));
		// back on the schedule, the round is confirmed
		assertTrue(run.shows("3 : 1"));
		assertFalse(run.shows("确认成绩"));
	}

	@Test
	public void resultRankingShowsThePlayersAndMyRank() throws Exception {
		myGame("xiaoli@example.com");
		drawer(R.id.drawer_tv_result);
		// Two players, and the logged-in member ranks first.
		assertEquals("2", text(R.id.event_player_number));
		assertEquals("1", text(R.id.member_event_rank));
		assertTrue(run.shows("李明") && run.shows("王强"));
	}

	@Test
	public void historyShowsEndedGamesWithTheirScoresAndTable() throws Exception {
		// Seeds member 4's paid sign-up to match 4 and a confirmed 2 : 3 round against member 2.
		start("signUp", "{'matchId':4,'memberIds':4,'name':'阿明','sex':0,'phone':'13800000004','payed':true}",
				"matchTurn", "{'matchId':4,'turn':1,'memberId':4,'vsMemberId':2,'point':2,'vsPoint':3,'result':'0','confirm':true}");
		games("aming@example.com");
		// The join button only opens the game's screens, from which the drawer leads to its
		// history.
		run.tap(R.id.games_item_btn_join);
		drawer(R.id.drawer_tv_history);
		assertTrue(run.shows("台球会中式八球积分赛广州赛区"));
		run.tap(R.id.history_item_btn_score);
		assertTrue(run.shows("阿明") && run.shows("2 : 3") && run.shows("北京小李"));
		drawer(R.id.drawer_tv_history);
		run.tap(R.id.history_item_btn_table);
		// The history's table opens the same check-table URL, for match 4 and member 4.
		assertEquals(run.server.getBaseUrl() + "/match/checktable?matchId=4&memberId=4", shadowOf((WebView) run.view(R.id.event_check_table)).getLastLoadedUrl());
	}

	// ---- the server, the user's steps, what the screen shows ----

	/**
	 * Starts the server with the sample data and these records (kind, JSON with single quotes; pairs), which
	 * it holds before the test, as records members made earlier.
	 */
	private void start(String... records) throws IOException {
		ObjectMapper json = new ObjectMapper();
		// Records are appended to arrays that the sample data already holds. A kind it lacks makes
		// get return null, and add then throws.
		ObjectNode data = (ObjectNode) json.readTree(BackendServer.sampleData());
		for (int i = 0; i < records.length; i += 2) {
			((ArrayNode) data.get(records[i])).add(json.readTree(records[i + 1].replace('\'', '"')));
		}
		File file = File.createTempFile("games", ".json");
		file.deleteOnExit();
		json.writeValue(file, data);
		// The file is deleted when the JVM exits.
		run = new AppRun(file);
	}

	/** The first record of a kind the server holds with these property values, or null. */
	private JsonNode held(String kind, Object... pairs) throws IOException {
		// Compares as text, so numbers and strings match alike; returns the first match rather
		// than requiring exactly one.
		for (JsonNode r : new ObjectMapper().readTree(run.server.json(kind))) {
			boolean same = true;
			for (int i = 0; i < pairs.length; i += 2) {
				same &= r.path((String) pairs[i]).asText().equals(String.valueOf(pairs[i + 1]));
			}
			if (same) {
				return r;
			}
		}
		// Null lets tests assert that nothing was stored.
		return null;
	}

	/** From a new install to the games screen, logged in as the member if one is named. */
	private void games(String email) throws IOException {
		// A run started by the test's own start call with seed records is kept.
		if (run == null) {
			start();
		}
		run.home();
		if (email != null) {
			Login.as(run, email, "123456");
		}
		run.tap(R.id.llTjGame);
	}

	/** The member's first game in 我的赛事, opened on its progress. */
	private void myGame(String email) throws IOException {
		// Opens the first game listed under the mine tab, at its progress screen.
		games(email);
		run.tap(R.id.games_btn_mine);
		run.tap(R.id.games_item_btn_proc);
	}

	/** 筛选, the given choices, 确认. */
	private void filter(int... choices) {
		run.tap("筛选");
		for (int choice : choices) {
			run.tap(choice);
		}
		run.tap("确认");
	}

	/** Opens the game's drawer if it is closed, then taps the entry (0: none). */
	private void drawer(int entry) {
		// The current activity must be a sliding-menu activity, or the cast throws. The drawer
		// button is tapped only when the menu is closed.
		if (!((SlidingFragmentActivity) run.current()).getSlidingMenu().isMenuShowing()) {
			run.tap(R.id.btnDrawer);
		}
		// Passing 0 only opens the drawer.
		if (entry != 0) {
			run.tap(entry);
		}
	}

	/** Fills the team editor (a leader's when a school is given) and confirms. */
	private void editSignUp(String name, String phone, String school) {
		run.type(R.id.signup_edt_name, name);
		run.type(R.id.signup_edt_phone, phone);
		if (school != null) {
			run.type(R.id.signup_edt_school, school);
		}
		// Every entry is made as male; the add button confirms it.
		run.tap(R.id.signup_rb_male);
		run.tap(R.id.signup_btn_add);
	}

	/** Whether the drawer shows this step as reached (its dot lit). */
	private boolean lit(int step) {
		// Index 2 of the compound drawables is the right-hand one (left, top, right, bottom).
		Drawable dot = ((TextView) run.view(step)).getCompoundDrawables()[2];
		// Drawables from the same resource share a constant state, so matching it means the lit
		// dot is shown.
		return dot != null && dot.getConstantState() == run.current().getResources().getDrawable(R.drawable.dot_light).getConstantState();
	}

	private String text(int id) {
		return ((TextView) run.view(id)).getText().toString();
	}

	/**
	 * Only the latest toast is available, so callers check it right after the action.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
