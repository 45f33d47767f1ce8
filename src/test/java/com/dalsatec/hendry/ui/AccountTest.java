/*
 * Drives account flows through AppRun in Robolectric, one fresh run per test, starting at the home
 * screen. Each test taps and types by view id, then checks the latest toast, the current activity,
 * the member held by MainApplication and by DbMember, and the server's JSON records. The
 * navigation helpers reach the login, profile and password screens through the sliding menu and
 * its avatar. The record helpers parse run.server.json(kind) with Jackson and keep the records
 * whose field text equals the given value.
 */
package com.dalsatec.hendry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigInteger;
import java.security.MessageDigest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.db.DbMember;
import com.dalsatec.hendry.push.DbBaiduPush;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/** Register, log in (e-mail, Weibo), change password, edit profile and avatar, log out, level rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Built in setUp and stopped in tearDown, so no screen, member or server record carries over
	 * from one test to the next.
	 */
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
		// Every test therefore begins on the home screen as a guest, unless it logs in itself.
		run.home();
	}

	@After
	public void tearDown() {
		run.stop();
	}

	// ---- register ----

	@Test
	public void registerFromTheLoginScreenThenLogInAgain() {
		openLogin();
		run.tap(R.id.btnRegist);
		assertTrue(run.current() instanceof RegistActivity);
		// A valid form registers the member, logs them in and returns to MainActivity, so the menu
		// header already shows the new nickname.
		fillRegister("xiaowang", "xiaowang@example.com", "深圳小王", "abc123", "abc123");
		assertTrue(run.current() instanceof MainActivity);
		JsonNode stored = member("xiaowang@example.com");
		assertEquals("深圳小王", stored.get("nickName").asText());
		// The server must keep an MD5 of the password rather than the password itself. It is
		// lowercased before comparing because md5() below formats lowercase hex.
		assertEquals(md5("abc123"), stored.get("password").asText().toLowerCase());
		assertEquals("深圳小王", header());
		logOut();
		Login.as(run, "xiaowang@example.com", "abc123");
		// Logging in again has to resolve to the memberId the server gave at registration, not to
		// a second record.
		assertEquals(stored.get("memberId").asLong(), MainApplication.getInstance().getMember().getMemberId().longValue());
		menu();
		assertEquals("深圳小王", header());
	}

	@Test
	public void registerChecksTheFormThenTheServer() {
		// The number of member records before any attempt; the last assertion checks that no
		// rejected attempt added one.
		int members = run.server.count("member");
		openLogin();
		run.tap(R.id.btnRegist);
		// fillRegister retypes all five fields each time, so each attempt breaks exactly one rule.
		// The order is empty e-mail, malformed e-mail (no @), a 3-character password below the 6
		// to 14 range, then mismatched passwords.
		fillRegister("xiaowang", "", "深圳小王", "abc123", "abc123");
		assertToast("邮箱不能为空");
		fillRegister("xiaowang", "xiaowang.example.com", "深圳小王", "abc123", "abc123");
		assertToast("邮箱格式有误");
		fillRegister("xiaowang", "xiaowang@example.com", "深圳小王", "abc", "abc");
		assertToast("密码长度需为6-14个字符");
		fillRegister("xiaowang", "xiaowang@example.com", "深圳小王", "abc123", "abc124");
		assertToast("两次输入的密码不一致");
		// This form passes every local check, so only the server can reject it, because this
		// e-mail already belongs to a seeded member.
		fillRegister("xiaowang", "xiaoli@example.com", "深圳小王", "abc123", "abc123");
		assertToast("该邮箱已被注册");
		assertTrue(run.current() instanceof RegistActivity);
		assertEquals(members, run.server.count("member"));
	}

	// ---- log in ----

	@Test
	public void logInKeepsTheMemberAndFillsTheMenuHeader() {
		Login.as(run, "xiaoli@example.com", "123456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("xiaoli@example.com", new DbMember(AppRun.app()).getMember().getEmail());
		menu();
		assertEquals("北京小李", header());
		assertEquals("积分:120", text(R.id.txtExplanation));
		// the push binding the start got is posted with the member
		JsonNode binding = first("push", "memberId", "2");
		assertNotNull(binding);
		assertEquals(new DbBaiduPush(AppRun.app()).getBaiduBindingMsg().getChannelId(), binding.path("channelId").asText());
	}

	@Test
	public void logInNeedsEmailAndPasswordAndTheRightOne() {
		openLogin();
		// The checks run in this order: empty e-mail, a password of only spaces (treated as
		// empty), wrong password, unknown e-mail. No attempt may set a member in memory or in
		// DbMember.
		login("", "123456");
		assertToast("请输入邮箱");
		login("xiaoli@example.com", "  ");
		assertToast("请输入密码");
		login("xiaoli@example.com", "654321");
		assertToast("用户名或密码错误");
		login("nobody@example.com", "123456");
		assertToast("该用户不存在");
		assertTrue(run.current() instanceof LoginActivity);
		assertNull(MainApplication.getInstance().getMember());
		assertNull(new DbMember(AppRun.app()).getMember());
	}

	// ---- Weibo ----

	@Test
	public void sinaWeiboSignInRegistersFirstAndLogsInAfter() {
		// With the social user 5566 and this nickname, the first rlXinLang tap must create a
		// member with tsinaId 5566. After logging out, a second tap must log in that same member
		// and leave exactly one record.
		ShareSDK.setUser("5566", "台球新手");
		openLogin();
		run.tap(R.id.rlXinLang);
		assertTrue(run.current() instanceof MainActivity);
		JsonNode stored = first("member", "tsinaId", "5566");
		assertEquals("台球新手", stored.get("nickName").asText());
		assertEquals("台球新手", header());
		logOut();
		openLogin();
		run.tap(R.id.rlXinLang);
		assertEquals(stored.get("memberId").asLong(), MainApplication.getInstance().getMember().getMemberId().longValue());
		assertEquals(1, where("member", "tsinaId", "5566").size());
	}

	@Test
	public void tencentWeiboNicknameTakenAsksForAnother() {
		// The nickname from the social sign-in is already used by a seeded member, so the app asks
		// for another one in a dialog.
		ShareSDK.setUser("7788", "北京小李");
		openLogin();
		run.tap(R.id.rlTengXun);
		assertTrue(run.shows("昵称已被占用"));
		// The prompt is taken as the first window, and its EditText is found depth-first.
		EditText nick = find(run.windows().get(0), EditText.class);
		nick.setText("ab");
		confirm();
		// "ab" has only 2 characters, below the 3 to 10 range, so it is rejected. The sign-in is
		// then tapped again to bring the prompt back.
		assertToast("昵称3-10个字符");
		run.tap(R.id.rlTengXun);
		nick = find(run.windows().get(0), EditText.class);
		nick.setText("腾讯小王");
		confirm();
		assertTrue(run.current() instanceof MainActivity);
		assertEquals("腾讯小王", first("member", "tqqId", "7788").get("nickName").asText());
		assertEquals("腾讯小王", header());
	}

	// ---- password ----

	@Test
	public void changePasswordFromTheProfile() {
		openPasswordScreen();
		typePasswords("123456", "654321", "654321");
		assertToast("修改成功");
		// After a successful change the password screen closes, which leaves the profile editor on
		// top.
		assertTrue(run.current() instanceof ModifyDetailActivity);
		assertEquals(md5("654321"), member("xiaoli@example.com").get("password").asText().toLowerCase());
	}

	@Test
	public void changePasswordChecksTheFieldsAndTheOldPassword() {
		openPasswordScreen();
		typePasswords("", "654321", "654321");
		assertToast("旧密码不能为空");
		// A new password of a single space counts as empty, so this fails before the match check
		// and before the server is asked.
		typePasswords("123456", " ", " ");
		assertToast("新密码不能为空");
		typePasswords("123456", "654321", "654320");
		assertToast("密码两次输入不一样");
		typePasswords("111111", "654321", "654321");
		assertToast("原密码错误");
		assertTrue(run.current() instanceof ModifyPswActivity);
		// None of the rejected attempts may change the stored hash.
		assertEquals(md5("123456"), member("xiaoli@example.com").get("password").asText().toLowerCase());
	}

	// ---- profile and avatar ----

	@Test
	public void editProfileAndAvatarKeepsTheNewAvatar() {
		openProfileEditor();
		Activity editor = run.current();
		run.tap(R.id.iv_member_detail_head);
		// The editor is fed two results in sequence: a gallery pick of image 1, then a crop that
		// returns a 120×120 bitmap in the "data" extra. settle() lets the upload finish before the
		// toast is checked.
		shadowOf(editor).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
		Intent crop = new Intent("com.android.camera.action.CROP");
		crop.setDataAndType(android.net.Uri.parse("content://media/external/images/media/1"), "image/*");
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
		shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, cropped);
		run.settle();
		assertToast("修改头像成功");
		String avatar = member("xiaoli@example.com").get("avatar").asText();
		// The message argument puts the actual avatar value into the failure report.
		assertTrue(avatar, avatar.contains("/upload/"));
		run.type(R.id.et_modify_member_sign, "每天练球两小时");
		run.tap(R.id.btnInfo);
		assertToast("修改成功");
		assertTrue(run.current() instanceof MemberDetailActivity);
		assertEquals("每天练球两小时", text(R.id.tv_member_detail_sign));
		JsonNode stored = member("xiaoli@example.com");
		assertEquals("每天练球两小时", stored.get("introduce").asText());
		// Saving the profile must keep the uploaded avatar, both on the server and in the member
		// held in memory.
		assertEquals(avatar, stored.get("avatar").asText());
		assertEquals(avatar, MainApplication.getInstance().getMember().getAvatar());
	}

	@Test
	public void editProfileChecksNicknameAndMobile() {
		openProfileEditor();
		// The checks run in this order: empty nickname, nickname containing a space, a 12-digit
		// mobile number (more than 11), then a nickname another member already holds. The stored
		// nickname stays unchanged.
		run.type(R.id.et_modify_member_nickname, "");
		run.tap(R.id.btnInfo);
		assertToast("昵称不能为空");
		run.type(R.id.et_modify_member_nickname, "小 李");
		run.tap(R.id.btnInfo);
		assertToast("昵称中不能使用空格");
		run.type(R.id.et_modify_member_nickname, "北京小李");
		run.type(R.id.et_modify_member_phone, "138000000021");
		run.tap(R.id.btnInfo);
		assertToast("手机号码不能大于11位");
		// The mobile number is reset to 11 digits, so only the taken nickname can fail the next
		// save.
		run.type(R.id.et_modify_member_phone, "13800000002");
		run.type(R.id.et_modify_member_nickname, "上海阿强");
		run.tap(R.id.btnInfo);
		assertToast("昵称已被占用");
		assertTrue(run.current() instanceof ModifyDetailActivity);
		assertEquals("北京小李", member("xiaoli@example.com").get("nickName").asText());
	}

	// ---- log out ----

	@Test
	public void logOutClearsTheMember() {
		menu();
		// As a guest, menu cell 8 only toasts; once logged in, the same cell asks to confirm
		// logging out.
		cell(8);
		assertToast("您还未登录");
		Login.as(run, "xiaoli@example.com", "123456");
		assertTrue(MainApplication.getInstance().isOnLine());
		logOut();
		assertNull(MainApplication.getInstance().getMember());
		assertNull(new DbMember(AppRun.app()).getMember());
		// Logging out also clears the client object, along with both copies of the member.
		assertNull(MainApplication.getInstance().getClient());
		assertEquals("登录账号", header());
		run.tap(R.id.imgAvatar);
		assertTrue(run.current() instanceof LoginActivity);
	}

	// ---- level rules ----

	@Test
	public void levelDescriptionFromTheMenuHeader() {
		Login.as(run, "xiaoli@example.com", "123456");
		menu();
		assertEquals(View.VISIBLE, run.view(R.id.member_level_img).getVisibility());
		run.tap(R.id.member_goalandlevel);
		assertTrue(run.current() instanceof MemberLevelDescriptionActivity);
		assertTrue(run.shows("会员等级制度说明"));
	}

	// ---- helpers ----

	private void menu() {
		// Taps btnMenu only while the sliding menu is hidden, so callers can use this helper
		// whatever state the menu is in. The current activity must be a SlidingFragmentActivity,
		// or the cast throws.
		if (!((SlidingFragmentActivity) run.current()).getSlidingMenu().isMenuShowing()) {
			run.tap(R.id.btnMenu);
		}
	}

	private void openLogin() {
		menu();
		run.tap(R.id.imgAvatar);
		assertTrue(run.current() instanceof LoginActivity);
	}

	private void login(String email, String password) {
		run.type(R.id.etYx, email);
		run.type(R.id.etMm, password);
		run.tap(R.id.btnLogin);
	}

	/**
	 * Overwrites every field on each call, so a value from an earlier attempt can never leak into
	 * the next one.
	 */
	private void fillRegister(String loginName, String email, String nick, String password, String again) {
		run.type(R.id.etDlm, loginName);
		run.type(R.id.etYx, email);
		run.type(R.id.etNc, nick);
		run.type(R.id.etMm, password);
		run.type(R.id.etQrmm, again);
		run.tap(R.id.btnRegist);
	}

	private void openProfileEditor() {
		Login.as(run, "xiaoli@example.com", "123456");
		menu();
		run.tap(R.id.imgAvatar);
		assertTrue(run.current() instanceof MemberDetailActivity);
		run.tap(R.id.btnInfo);
		assertTrue(run.current() instanceof ModifyDetailActivity);
	}

	private void openPasswordScreen() {
		openProfileEditor();
		run.tap(R.id.tv_member_detail_modify_psw);
		assertTrue(run.current() instanceof ModifyPswActivity);
	}

	private void typePasswords(String old, String password, String again) {
		run.type(R.id.et_modify_old_psw, old);
		run.type(R.id.et_modify_new_psw, password);
		run.type(R.id.et_modify_new_psw_again, again);
		run.tap(R.id.btnSure);
	}

	/** Menu cell by position, as the user taps it (the grid scrolls to the lower cells). */
	private void cell(int position) {
		// Clicks through the GridView with a null view, passing the position and the adapter's id
		// for it, then settles so that any dialog, toast or new screen is in place.
		GridView grid = run.view(R.id.gvMenu);
		grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
		run.settle();
	}

	private void logOut() {
		menu();
		cell(8);
		// Logging out needs the confirmation dialog; confirm() taps its positive button.
		assertTrue(run.shows("您确定要注销当前账号?"));
		confirm();
	}

	private void confirm() {
		// Acts on the most recently shown alert dialog, whichever screen opened it.
		run.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private String header() {
		return text(R.id.txtLogin);
	}

	private String text(int id) {
		TextView view = run.view(id);
		// On failure, the message gives the id's name and the activity that lacks the view.
		assertNotNull("no view " + AppRun.idName(id) + " on " + run.current(), view);
		return view.getText().toString();
	}

	private static void assertToast(String text) {
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private JsonNode member(String email) {
		return first("member", "email", email);
	}

	private JsonNode first(String kind, String field, String value) {
		List<JsonNode> found = where(kind, field, value);
		// Returns null when no record matches, so callers that expect a match fail with a null
		// pointer.
		return found.isEmpty() ? null : found.get(0);
	}

	/** The server's records of a kind whose field has this value. */
	private List<JsonNode> where(String kind, String field, String value) {
		List<JsonNode> found = new ArrayList<JsonNode>();
		try {
			// Reads the whole kind as a JSON array and compares field text. For example, memberId
			// 2 matches the value "2".
			for (JsonNode record : new ObjectMapper().readTree(run.server.json(kind))) {
				if (value.equals(record.path(field).asText())) {
					found.add(record);
				}
			}
		} catch (IOException e) {
			// Rethrows parse failures unchecked so the tests need no throws clause.
			throw new IllegalStateException(e);
		}
		return found;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		// Searches depth-first in child order and includes the starting view itself; returns null
		// when nothing matches.
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String md5(String s) {
		try {
			// A positive BigInteger drops leading zero bytes, and %032x pads back to 32 lowercase
			// hex digits. For example, a digest starting with byte 0x0a still prints "0a…" rather
			// than "a…".
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
