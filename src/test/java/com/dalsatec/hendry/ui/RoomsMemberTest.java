/*
 * Covers what a member does with billiard rooms, coupons and membership cards, logged in or not,
 * through AppRun and the app's screens. A class-wide system property fixes the location to
 * Beijing. setUp adds an accelerometer to the shadowed SensorManager, so shake() can deliver a
 * sensor event, to which the card and coupon pages respond by asking for a password. Results are
 * checked on screen, by toast text, and in the server's records through where and count. back()
 * and closed() hide a finished screen's window so that later text lookups no longer find it.
 */
package com.dalsatec.hendry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;

/** What a member does with rooms, coupons and cards (xiaoli holds card TQH000001 and a 20元 coupon). */
@RunWith(RobolectricTestRunner.class)
public class RoomsMemberTest {

	private AppRun run;

	@BeforeClass
	public static void locateInBeijing() {
		// Latitude, longitude and city name, set once before any test, so the room list opens on
		// Beijing.
		System.setProperty("hendry.location", "39.91,116.40,北京");
	}

	@AfterClass
	public static void noFix() {
		// Cleared after the class so later test classes see no fixed location.
		System.clearProperty("hendry.location");
	}

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
		// the phone's accelerometer
		shadowOf((SensorManager) AppRun.app().getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@After
	public void tearDown() {
		run.stop();
	}

	private void home(String email) {
		run.home();
		// All accounts used here share the password 123456.
		Login.as(run, email, "123456");
	}

	/** The records of a kind the server holds whose fields have these values: where("x", "placeId", 1, "memberId", 2). */
	private List<JsonNode> where(String kind, Object... pairs) throws IOException {
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (JsonNode r : new ObjectMapper().readTree(run.server.json(kind))) {
			boolean match = true;
			for (int i = 0; i < pairs.length; i += 2) {
				// Names and values alternate, and each value is compared as text, so the Integer 1
				// matches "1"; &= keeps a record out once any pair differs. For
				// where("placeCollect", "placeId", 1, "memberId", 2) only records with placeId 1
				// and memberId 2 remain. pairs needs an even length, otherwise reading the last
				// name's value runs past the end of the array.
				match &= r.path((String) pairs[i]).asText().equals(String.valueOf(pairs[i + 1]));
			}
			if (match) {
				out.add(r);
			}
		}
		return out;
	}

	/**
	 * The host keeps a closed screen's window among the shown ones (its decor view names no activity):
	 * hidden here, as Android does.
	 */
	private static void closed(Activity screen) {
		// Only a screen that is finishing may be hidden.
		assertTrue(screen.isFinishing());
		screen.getWindow().getDecorView().setVisibility(View.GONE);
	}

	private void back() {
		// The screen is taken before back, since current() afterwards names the screen below it.
		Activity screen = run.current();
		run.back();
		closed(screen);
	}

	/** The user shakes the phone: the accelerometer reports about 2 g sideways. */
	private void shake() {
		SensorManager sensors = (SensorManager) run.current().getSystemService(Context.SENSOR_SERVICE);
		// Values {20, 0, 9.8} in m/s² give 20 / 9.8 ≈ 2 g on x with gravity on z; the event goes
		// to the registered listeners, and settle lets the app react.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 20f, 0f, 9.8f }).build());
		run.settle();
	}

	private void password(String password) {
		// Types into the password dialog that a shake opened and confirms; whatever was typed is
		// submitted, empty included.
		run.type(R.id.edtPasswordContent, password);
		run.tap(R.id.txtPasswordConfirm);
	}

	private void memberArea() {
		run.tap(R.id.btnMenu);
		run.tap("会员专区");
		assertTrue(run.current() instanceof MemberAreaActivity);
	}

	private void roomDetail(String name) {
		run.tap(R.id.llTjqf);
		run.tap(name);
		assertTrue(run.current() instanceof ClubRoomDetailActivity);
	}

	@Test
	public void cardRoomsAreListedPerCity() throws IOException {
		home("xiaoli@example.com");
		memberArea();
		run.tap(R.id.btnCardRoomNearBy);
		assertTrue(run.current() instanceof RecommendRoomListActivity);
		assertTrue(run.shows("北京"));
		assertTrue(run.shows("朝阳星牌台球俱乐部"));
		assertTrue(run.shows("海淀乔氏台球会所"));
		// Opens the city picker from the headline.
		run.tap(R.id.txtHeadline);
		run.tap("上海");
		ExpandableListView cities = run.view(R.id.expandableListView);
		// Searches the list's visible children for the row whose textChild reads 上海 and taps that
		// view, since a tap by text alone may hit another view with the same text.
		for (int i = 0; i < cities.getChildCount(); i++) {
			TextView city = (TextView) cities.getChildAt(i).findViewById(R.id.textChild);
			if (city != null && city.getText().toString().equals("上海")) {
				run.tap(city);
				break;
			}
		}
		assertTrue(run.shows("上海"));
		assertTrue(run.shows("浦东九球馆"));
		assertFalse(run.shows("朝阳星牌台球俱乐部"));
	}

	@Test
	public void collectingARoomIsKeptAndCanBeUndone() throws IOException {
		home("xiaoli@example.com");
		roomDetail("朝阳星牌台球俱乐部");
		run.tap(R.id.rlRecommendRoomCollect);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(run.shows("已收藏"));
		// One collect record for room 1 by member 2, the logged-in member.
		assertEquals(1, where("placeCollect", "placeId", 1, "memberId", 2).size());
		// Closes the detail screen and reopens it from the list; the collected state must survive
		// this.
		back();
		run.tap("朝阳星牌台球俱乐部");
		assertTrue(run.shows("已收藏"));
		run.tap(R.id.rlRecommendRoomCollect);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(run.shows("已收藏"));
		assertEquals(0, run.server.count("placeCollect"));
	}

	@Test
	public void aCouponOfARoomIsClaimedOnce() throws IOException {
		home("xiaoli@example.com");
		run.tap(R.id.llTjqf);
		run.tap("优惠券");
		assertTrue(run.shows("折扣券"));
		// Claiming with no coupon selected only shows a prompt.
		run.tap(R.id.btnClaim);
		assertEquals("点击选中领取优惠券", ShadowToast.getTextOfLatestToast());
		run.tap("折扣券");
		run.tap(R.id.btnClaim);
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
				// A second claim of the same coupon is refused, and exactly one memberCoupon
				// record exists.
				run.tap(R.id.btnClaim);
		assertEquals("您已经领取过该优惠券", ShadowToast.getTextOfLatestToast());
		assertEquals(1, where("memberCoupon", "couponId", 1, "memberId", 2).size());
	}

	@Test
	public void aCorrectionNamesItsRoom() throws IOException {
		home("xiaoli@example.com");
		roomDetail("海淀乔氏台球会所");
		run.tap(R.id.rlRecommendRoomModify);
		assertTrue(run.current() instanceof ModifyRoomInfoActivity);
		assertTrue(run.shows("北京市海淀区中关村大街1号"));
		run.type(R.id.edtTel, "010-62000099");
		run.type(R.id.edtMoreRoomInfo, "新增4张斯诺克台");
		// Kept so the finished form can be hidden after commit.
		Activity form = run.current();
		run.tap(R.id.btnCommit);
		assertEquals("提交成功，系统将进行审核", ShadowToast.getTextOfLatestToast());
		closed(form);
		assertTrue(run.current() instanceof ClubRoomDetailActivity);
		// The feedback record for room 2 carries the typed phone number, the supports text and
		// member 2.
		JsonNode sent = where("placeFeedback", "placeId", 2).get(0);
		assertEquals("010-62000099", sent.get("tel").asText());
		assertEquals("新增4张斯诺克台", sent.get("supports").asText());
		assertEquals(2, sent.get("memberId").asLong());
	}

	@Test
	public void aCorrectionNeedsTheRoomName() throws IOException {
		home("xiaoli@example.com");
		roomDetail("海淀乔氏台球会所");
		run.tap(R.id.rlRecommendRoomModify);
		// A name of a single space counts as empty: the form stays open and nothing is stored.
		run.type(R.id.edtClubRoomName, " ");
		run.tap(R.id.btnCommit);
		assertEquals("球房名称不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(run.current() instanceof ModifyRoomInfoActivity);
		assertEquals(0, run.server.count("placeFeedback"));
	}

	@Test
	public void loggedOutTheRoomsOffersAndTheMemberAreaAskForALogin() throws IOException {
		run.home();
		roomDetail("朝阳星牌台球俱乐部");
		run.tap(R.id.rlRecommendRoomCollect);
		assertTrue(run.current() instanceof LoginActivity);
		// Each protected action opens the login screen, and back() closes it to return to the
		// room.
		back();
		run.tap(R.id.rlRecommendRoomModify);
		assertTrue(run.current() instanceof LoginActivity);
		back();
		run.tap(R.id.rlRecommendRoomYhq);
		run.tap("折扣券");
		run.tap(R.id.btnClaim);
		assertTrue(run.current() instanceof LoginActivity);
		// Nothing was claimed while logged out.
		assertEquals(0, where("memberCoupon", "couponId", 1).size());
	}

	@Test
	public void myCardShowsItsRulesAndIsUsedByAShakeAndItsPassword() throws IOException {
		home("xiaoli@example.com");
		memberArea();
		assertTrue(run.shows("TQH000001"));
		run.tap(R.id.btnCardRule);
		assertTrue(run.current() instanceof CardRuleActivity);
		assertTrue(run.shows("持卡在合作球房消费享受9折优惠"));
		back();
		// A shake on the card page opens the password dialog; 1234 is accepted, and one use of
		// card 1 is recorded.
		shake();
		password("1234");
		assertEquals("使用成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, where("cardUse", "cardId", 1).size());
	}

	@Test
	public void aCardIsUsedOnlyWithItsPasswordAndOnlyOnTheCardPage() throws IOException {
		home("xiaoli@example.com");
		memberArea();
		shake();
		// An empty password and a wrong one are both refused, each with its own toast.
		password("");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		password("4321");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// on the coupon page a shake is not for the card
		run.tap(R.id.btn_area_right);
		// The toast log is cleared so that a null toast proves the shake on the coupon tab did
		// nothing.
		ShadowToast.reset();
		shake();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(run.view(R.id.edtPasswordContent));
		assertEquals(0, run.server.count("cardUse"));
	}

	@Test
	public void aMemberWithoutACardIsToldSoOnAShake() throws IOException {
		// This account holds no card, so a shake only shows a toast and opens no password dialog.
		home("aqiang@example.com");
		memberArea();
		shake();
		assertEquals("暂无通用卡", ShadowToast.getTextOfLatestToast());
		assertNull(run.view(R.id.edtPasswordContent));
	}

	@Test
	public void myCouponIsUsedOnceByAShakeAndTheRoomsPassword() throws IOException {
		home("xiaoli@example.com");
		memberArea();
		run.tap(R.id.btn_area_right);
		run.tap("抵用券");
		assertTrue(run.current() instanceof CouponActivity);
		assertTrue(run.shows("20140001"));
		assertTrue(run.shows("北京市朝阳区建国路88号"));
		// Opening the coupon shows the shake hint as a toast.
		assertEquals("摇一摇使用优惠券", ShadowToast.getTextOfLatestToast());
		Activity coupon = run.current();
		shake();
		// 8888 is accepted as the room's password for this coupon.
		password("8888");
		assertEquals("使用成功", ShadowToast.getTextOfLatestToast());
		closed(coupon);
		assertTrue(run.current() instanceof MemberAreaActivity);
		// Status goes from 1 before use to 2 after; in the other coupon test, where no use
		// succeeds, it still reads 1.
		assertEquals("2", where("memberCoupon", "id", 1).get(0).get("status").asText());
		// the row now shows the used stamp in place of "使用", and the coupon can't be used again
		assertTrue(run.view(R.id.ivUsed).isShown());
		run.tap("抵用券");
		// Shaking on the used coupon is refused, and no password dialog opens.
		shake();
		assertEquals("优惠券不能用", ShadowToast.getTextOfLatestToast());
		assertNull(run.view(R.id.edtPasswordContent));
	}

	@Test
	public void aCouponIsUsedOnlyWithTheRoomsPassword() throws IOException {
		home("xiaoli@example.com");
		memberArea();
		run.tap(R.id.btn_area_right);
		run.tap("抵用券");
		shake();
		password("");
		// An empty password and a wrong one both keep the coupon page open and leave the coupon's
		// status at 1.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		password("1111");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(run.current() instanceof CouponActivity);
		assertEquals("1", where("memberCoupon", "id", 1).get(0).get("status").asText());
	}
}
