/*
 * Robolectric tests that drive the app's home screen and side menu against a local backend loaded
 * with sample JSON, plus records each test adds. Each test calls home(extra), which merges extra
 * into the sample data, writes it to a temp file, starts an AppRun over it and returns the home
 * activity; tearDown stops that run. Tests act through run's taps and typing and through the
 * helpers below, then check screens, toasts and the server's stored records via held. The helpers
 * stand in for input the run's own tap cannot give: radio clicks, key events, banner swipes,
 * footer clicks and push broadcasts.
 */
package com.dalsatec.hendry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.BackendServer;

import com.baidu.android.pushservice.PushConstants;
import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.db.DbConfig;
import com.dalsatec.hendry.utils.Utils;

/** The home screen, its dialogs, and the side menu's settings, apps and version cells. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeTest {

	/**
	 * Set by home and used by every helper that reaches the app or server; JUnit makes a fresh
	 * instance per test, so each test has its own run.
	 */
	private AppRun run;

	@After
	public void tearDown() {
		// A test can fail before home assigns run, for example when its extra JSON does not parse,
		// so there may be nothing to stop.
		if (run != null) {
			run.stop();
		}
	}

	/** Starts the backend with the sample data, where extra adds records or changes those with its id. */
	private Activity home(String extra) throws IOException {
		// extra is written with single quotes; rec swaps them for double quotes before parsing, so
		// "{}" adds nothing.
		ObjectMapper json = new ObjectMapper();
		ObjectNode data = (ObjectNode) json.readTree(BackendServer.sampleData());
		ObjectNode more = rec(extra);
		// Each top-level field names a kind of record, and its value is an array of records of
		// that kind.
		Iterator<String> kinds = more.getFieldNames();
		while (kinds.hasNext()) {
			String kind = kinds.next();
			// A kind the sample data lacks gets an empty array, so its records are all appended.
			if (!data.has(kind)) {
				data.putArray(kind);
			}
			for (JsonNode r : more.get(kind)) {
				JsonNode old = null;
				for (JsonNode o : data.get(kind)) {
					// A record matches on equal id, or on equal memberId when it has one; the last
					// match in the array wins. Example: {'member':[{'memberId':2,'bonusPoint':9}]}
					// finds sample member 2 and only changes its bonusPoint.
					old = r.has("id") && o.path("id").equals(r.get("id")) || r.has("memberId") && o.path("memberId").equals(r.get("memberId")) ? o : old;
				}
				// With no match the record is appended; with one, putAll overwrites the fields the
				// record names and leaves the old record's other fields in place.
				if (old == null) {
					((ArrayNode) data.get(kind)).add(r);
				} else {
					((ObjectNode) old).putAll((ObjectNode) r);
				}
			}
		}
		File file = File.createTempFile("home", ".json");
		// The temp file is removed only when the JVM exits, not at the end of the test.
		file.deleteOnExit();
		json.writeValue(file, data);
		run = new AppRun(file);
		return run.home();
	}

	/** The records of a kind the server now holds. */
	private List<JsonNode> held(String kind, String field, Object value) throws IOException {
		List<JsonNode> out = new ArrayList<JsonNode>();
		// Values are compared as text, so held(kind, "memberId", 2) matches both a numeric 2 and a
		// string "2".
		for (JsonNode r : new ObjectMapper().readTree(run.server.json(kind))) {
			if (r.path(field).asText().equals(String.valueOf(value))) {
				out.add(r);
			}
		}
		return out;
	}

	// ---- news ----

	@Test
	public void aNewsOpensItsPageAndTakesAComment() throws IOException {
		home("{}");
		Login.as(run, "xiaoli@example.com", "123456");
		run.tap("顶尖选手齐聚上海");
		assertTrue(run.current() instanceof NewsDetailActivity);
		// pageLoaded fires the page callbacks and answers the URL the WebView was given, which is
		// news 1's portal page.
		assertEquals(run.server.getBaseUrl() + "/portal/news/1", pageLoaded());
		assertEquals("0", text(R.id.btnMoreComment));
		typeKeys(R.id.etComment, "开幕式很精彩");
		run.tap(R.id.btnSendComment);
		// The comment is stored under member 2, the member logged in above, and the counter goes
		// from 0 to 1.
		assertEquals("开幕式很精彩", held("newsComment", "memberId", 2).get(0).get("content").getTextValue());
		assertTrue(run.shows("开幕式很精彩"));
		assertEquals("1", text(R.id.btnMoreComment));
	}

	@Test
	public void commentingLoggedOutAsksForLoginAndTheBarWorksAfterIt() throws IOException {
		home("{}");
		run.tap("面向所有业余爱好者");
		pageLoaded();
		typeKeys(R.id.etComment, "我要报名");
		run.tap(R.id.btnSendComment);
		assertTrue(run.current() instanceof LoginActivity);
		// Logged out, the send leads to login and stores no comment at all.
		assertEquals(0, run.server.count("newsComment"));
		run.type(R.id.etYx, "xiaoli@example.com");
		run.type(R.id.etMm, "123456");
		run.tap(R.id.btnLogin);
		// After login the app returns to the news page, not home, so the same bar sends the second
		// try.
		assertTrue(run.current() instanceof NewsDetailActivity);
		typeKeys(R.id.etComment, "我要报名");
		run.tap(R.id.btnSendComment);
		assertEquals(1, held("newsComment", "projectId", 2).size());
		assertTrue(run.shows("我要报名"));
		assertEquals("1", text(R.id.btnMoreComment));
	}

	@Test
	public void theNewsListPagesByFifteen() throws IOException {
		StringBuilder news = new StringBuilder();
		// Adds news ids 4 to 17, which is 14 records; with the sample news the list holds 17, so
		// the first page shows 15 and the second adds the other 2.
		for (int i = 4; i <= 17; i++) {
			news.append(i == 4 ? "" : ",").append("{'id':" + i + ",'category':'billiard','title':'第" + i + "条资讯','url':'${base}/portal/news/" + i + "'}");
		}
		Activity main = home("{'news':[" + news + "]}");
		assertEquals(15, rows(main));
		assertFalse(shows(main, "顶尖选手齐聚上海"));
		more();
		assertEquals(17, rows(main));
		assertTrue(shows(main, "顶尖选手齐聚上海"));
		// no more: the next page is empty and the list stays as it is
		more();
		assertEquals(17, rows(main));
	}

	// ---- topic feeds ----

	@Test
	public void topicFeedsNationwideLocalHotRecommendedAndByTag() throws IOException {
		// Topic 3 is in city 020 with tag 5 and topic 4 is in city 010 with tag 1, so the local
		// and tag filters below each keep topic 3 and drop topic 4.
		Activity main = home("{'entry':[" + topic(3, "广州周末约球，天河中八台球城见", 4, "'city':'020','tagIds':[5]") + ","
				+ topic(4, "北京斯诺克圈周六约球", 2, "'city':'010','tagIds':[1]") + "]}");
		click(R.id.rbTopis);
		assertTrue(shows(main, "广州周末约球") && shows(main, "北京斯诺克圈周六约球") && shows(main, "你最喜欢哪种台球玩法"));
		run.tap(R.id.btnNewestFilter);
		run.tap("同城");
		assertEquals("本地", text(R.id.btnNewestFilter));
		assertTrue(shows(main, "广州周末约球"));
		// The local filter also drops the sample topic, so only topic 3 is left.
		assertFalse(shows(main, "北京斯诺克圈周六约球") || shows(main, "你最喜欢哪种台球玩法"));
		click(R.id.rbRecommend);
		assertTrue(shows(main, "台球会新版上线啦"));
		assertFalse(shows(main, "你最喜欢哪种台球玩法"));
		click(R.id.rbHot);
		assertTrue(shows(main, "北京斯诺克圈周六约球") && shows(main, "你最喜欢哪种台球玩法"));
		run.tap(R.id.iv_topic_sele_tag);
		// Picking a tag switches the feed to the newest tab and keeps only topics carrying that
		// tag.
		run.tap("约球");
		assertTrue(((RadioButton) main.findViewById(R.id.rbNewestTopic)).isChecked());
		assertTrue(shows(main, "广州周末约球"));
		assertFalse(shows(main, "北京斯诺克圈周六约球"));
		run.tap("广州周末约球");
		assertTrue(run.current() instanceof TopicDetailActivity);
	}

	// ---- videos ----

	@Test
	public void theVideoTabPlaysAVideo() throws IOException {
		Activity main = home("{}");
		click(R.id.rbVideos);
		assertFalse(shows(main, "你最喜欢哪种台球玩法"));
		run.tap(main.findViewById(R.id.rl_topic_detail_img));
		assertTrue(run.current() instanceof VideoPlayerActivity);
		// The player gets the video's URL and title as intent extras.
		assertEquals(run.server.getBaseUrl() + "/upload/snooker.mp4", run.current().getIntent().getStringExtra("url"));
		assertEquals("斯诺克一杆清台集锦", run.current().getIntent().getStringExtra("title"));
	}

	// ---- banners ----

	@Test
	public void bannersSwitchAndOpenWhatTheirEntrySays() throws IOException {
		// Banner 4 has the game entry; for a logged-in member it opens its value in TopicWebView,
		// as the last steps of this test check.
		Activity main = home("{'banner':[{'id':4,'title':'台球小游戏','entry':'game','value':'${base}/portal/news/3'}]}");
		Login.as(run, "xiaoli@example.com", "123456");
		assertEquals("斯诺克世界公开赛在上海开幕", ((TextView) main.findViewById(R.id.tvTopTitle)).getText().toString());
		// A tap on the first banner, whose entry opens news 1.
		touch(main, 0);
		assertTrue(run.current() instanceof NewsDetailActivity);
		assertEquals(run.server.getBaseUrl() + "/portal/news/1", pageLoaded());
		// Back from the news page returns to home, where the banner can be swiped.
		key(KeyEvent.KEYCODE_BACK);
		touch(main, -1);
		assertEquals("台球会赛事报名", ((TextView) main.findViewById(R.id.tvTopTitle)).getText().toString());
		touch(main, 0);
		assertTrue(run.current() instanceof GamesActivity);
		run.back();
		touch(main, -1);
		touch(main, -1);
		assertEquals("台球会新版上线", ((TextView) main.findViewById(R.id.tvTopTitle)).getText().toString());
		touch(main, 0);
		assertTrue(run.current() instanceof TopicDetailActivity);
		assertEquals(1, run.current().getIntent().getIntExtra("topicId", 0));
		run.back();
		for (int i = 0; i < 3; i++) {
			touch(main, -1);
		}
		touch(main, 0);
		assertTrue(run.current() instanceof TopicWebView);
		assertEquals(run.server.getBaseUrl() + "/portal/news/3", shadowOf((WebView) run.current().findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void aGameBannerNeedsALoginAndTenPointsAndOtherLinksOpenAsPages() throws IOException {
		// Banners 1 and 2 replace the sample banners with those ids, and member 2's points drop to
		// 9, one below what the game needs.
		Activity main = home("{'banner':[{'id':1,'entry':'game','value':'${base}/portal/news/3'},{'id':2,'entry':'link','value':'${base}/portal/news/2'}],"
				+ "'member':[{'memberId':2,'bonusPoint':9}]}");
		// Logged out, the game banner opens login before it checks any points.
		touch(main, 0);
		assertTrue(run.current() instanceof LoginActivity);
		run.type(R.id.etYx, "xiaoli@example.com");
		run.type(R.id.etMm, "123456");
		run.tap(R.id.btnLogin);
		touch(main, 0);
		// With 9 points the game does not open, and the app stays on the home screen.
		assertEquals("您的积分不够", ShadowToast.getTextOfLatestToast());
		assertTrue(run.current() instanceof MainActivity);
		touch(main, -1);
		touch(main, 0);
		assertTrue(run.current() instanceof TopicWebView);
		assertEquals(run.server.getBaseUrl() + "/portal/news/2", shadowOf((WebView) run.current().findViewById(R.id.webView)).getLastLoadedUrl());
	}

	// ---- messages ----

	@Test
	public void messagesListPageDeleteAndOpen() throws IOException {
		StringBuilder box = new StringBuilder();
		for (int i = 1; i <= 16; i++) {
			// Sixteen messages to member 2, all from member 3, numbered 1 to 16 in their text.
			box.append(i == 1 ? "" : ",").append("{'id':" + i + ",'toMemberId':2,'category':'fn','refMemberId':3,'message':'关注了你" + i + "','crtDate':'2014-06-01 10:00'}");
		}
		Activity main = home("{'message':[" + box + "]}");
		Login.as(run, "xiaoli@example.com", "123456");
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgMessage).getVisibility());
		run.tap(R.id.btnMessage);
		assertEquals(View.GONE, main.findViewById(R.id.imgMessage).getVisibility());
		// The first page holds messages 16 down to 2; message 1 only comes with the next page.
		assertTrue(run.shows("关注了你16") && run.shows("关注了你2"));
		assertFalse(run.shows("关注了你1 "));
		more();
		assertTrue(run.shows("上海阿强 关注了你1"));
		// meanwhile the member deletes the newest one on another device: deleting it here fails
		AndroidServerFactory.getServer().deleteMemberMessage(16);
		// Position 1 is the first data row under the header, message 16, which is already gone.
		longPress(1);
		run.tap("删除");
		assertEquals("该消息不存在", ShadowToast.getTextOfLatestToast());
		longPress(2);
		run.tap("删除");
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Of the 16 messages, 16 went on the server and 15 was deleted here, leaving 14.
		assertEquals(14, held("message", "toMemberId", 2).size());
		assertFalse(run.shows("关注了你15"));
		run.tap("关注了你14");
		assertTrue(run.current() instanceof MemberDetailActivity);
	}

	@Test
	public void messagesNeedALoginAndSayWhenThereAreNone() throws IOException {
		home("{}");
		// Logged out, the message button leads to login, which returns to the home screen.
		run.tap(R.id.btnMessage);
		assertTrue(run.current() instanceof LoginActivity);
		run.type(R.id.etYx, "xiaoli@example.com");
		run.type(R.id.etMm, "123456");
		run.tap(R.id.btnLogin);
		assertTrue(run.current() instanceof MainActivity);
		run.tap(R.id.btnMessage);
		assertEquals("暂无相关消息", ShadowToast.getTextOfLatestToast());
	}

	// ---- games ----

	@Test
	public void theGamesDialogShowsADaysPlaysAndTheDrawSheet() throws Exception {
		home("{}");
		Login.as(run, "xiaoli@example.com", "123456");
		run.tap(R.id.btnDate);
		assertTrue(run.shows("斯诺克世界公开赛"));
		run.tap("斯诺克世界公开赛·上海站");
		// day(0) is today's cell, which holds the plays checked below.
		run.tap(day(0));
		assertEquals("斯诺克世界公开赛·上海站", text(R.id.txtTitle));
		assertTrue(run.shows("丁俊晖") && run.shows("塞尔比"));
		assertFalse(run.shows("罗伯逊"));
		// a day without plays (the strip holds this month's days)
		run.tap(day(Integer.parseInt(Utils.getCurrentDate()[2]) > 1 ? -1 : 2));
		assertEquals("", text(R.id.txtTitle));
		assertFalse(run.shows("丁俊晖"));
		run.tap(R.id.rlQb);
		assertTrue(run.current() instanceof EventsWebViewActivity);
		assertEquals(run.server.getBaseUrl() + "/portal/games/1/tables",
				shadowOf((WebView) run.current().findViewById(R.id.webView)).getLastLoadedUrl().replace("//portal", "/portal"));
		// the sheet's bridge hands the member only to a page from the sheet's own site
		WebView sheet = (WebView) run.current().findViewById(R.id.webView);
		Object bridge = shadowOf(sheet).getJavascriptInterface("AndroidBridge");
		Method checkLogin = bridge.getClass().getMethod("checkLogin");
		// The bridge decides by the page that last started loading: the sheet's own URL lets
		// checkLogin answer with the member's data, another host gets "unLogin".
		shadowOf(sheet).getWebViewClient().onPageStarted(sheet, shadowOf(sheet).getLastLoadedUrl(), null);
		assertTrue(((String) checkLogin.invoke(bridge)).contains("xiaoli@example.com"));
		shadowOf(sheet).getWebViewClient().onPageStarted(sheet, "http://elsewhere.example/page", null);
		assertEquals("unLogin", checkLogin.invoke(bridge));
	}

	@Test
	public void withNoGamesOrRoomsTheButtonsSaySo() throws IOException {
		// Game 1 and place 4 are overwritten so the dialog and the room list both find nothing,
		// and each button only shows a toast.
		home("{'gameList':[{'id':1,'code':'none'}],'place':[{'id':4,'city':'021'}]}");
		run.tap(R.id.btnDate);
		assertEquals("暂无相关赛事", ShadowToast.getTextOfLatestToast());
		run.tap(R.id.btnRecRoom);
		assertEquals("暂无相关球房", ShadowToast.getTextOfLatestToast());
		assertTrue(run.current() instanceof MainActivity);
	}

	// ---- push notice, discount rooms, exit ----

	@Test
	public void aPushedNoticeShowsOnceOnTheHomeScreen() throws IOException {
		home("{}");
		push("今晚八点斯诺克公开赛直播");
		// Going to another screen and back is what brings the pushed notice up on the home screen.
		run.tap(R.id.llTjqf);
		run.back();
		assertEquals("今晚八点斯诺克公开赛直播", text(R.id.tvNotifyStringContent));
		run.tap(R.id.btnNotifyConfirm);
		// Confirming removes the notice view, and the next return shows none, so the notice is
		// kept only until it is confirmed.
		assertNull(run.view(R.id.tvNotifyStringContent));
		run.tap(R.id.llTjqf);
		run.back();
		assertNull(run.view(R.id.tvNotifyStringContent));
	}

	@Test
	public void theDiscountButtonListsTheCitysRooms() throws IOException {
		home("{}");
		run.tap(R.id.btnRecRoom);
		assertTrue(run.current() instanceof RecommendRoomListActivity);
		// The room list is opened with type 3.
		assertEquals(3, run.current().getIntent().getIntExtra("type", 0));
		assertTrue(run.shows("天河中八台球城"));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws IOException {
		Activity main = home("{}");
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Sleeping past two seconds ends the window, so the next back only shows the toast again.
		sleep(2100);
		// Clearing the toasts makes the next assertion see a new toast rather than the first one.
		ShadowToast.reset();
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The third press comes within two seconds of the second one, so the screen finishes.
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());
	}

	// ---- version, apps, settings ----

	@Test
	public void aNewerVersionIsOfferedAndDownloaded() throws IOException {
		// A version record with verCode 2 and name 1.1 for the app's category; the tests below
		// expect it to be newer than the installed app, while the sample data alone is not.
		home("{'version':[{'id':2,'category':'ANDROID-TQH','verCode':2,'verName':'1.1','description':'新增斯诺克比分直播','url':'${base}/upload/tqh.apk'}]}");
		run.tap(R.id.btnMenu);
		run.tap("版本检测");
		assertTrue(ShadowToast.showedToast("正在检测新版本…"));
		assertTrue(run.shows("发现新版本 1.1") && run.shows("新增斯诺克比分直播"));
		run.tap("立即更新");
		// The update button downloads the apk named in the record's URL.
		assertTrue(apk("tqh.apk").length() > 0);
	}

	@Test
	public void theSameVersionIsTheLatest() throws IOException {
		home("{}");
		run.tap(R.id.btnMenu);
		run.tap("版本检测");
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertFalse(run.shows("发现新版本"));
	}

	@Test
	public void recommendedAppsInstallOrStart() throws IOException {
		// Only the room-map package is made installed, so one recommended app is started and the
		// other downloaded.
		PackageInfo roomMap = new PackageInfo();
		roomMap.packageName = "com.example.roommap";
		shadowOf(AppRun.app().getPackageManager()).installPackage(roomMap);
		// A recommended app whose package is this app's own is left out of the list.
		home("{'app':[{'id':4,'platform':'android','appName':'台球会自己','pack':'com.dalsatec.hendry'}]}");
		run.tap(R.id.btnMenu);
		run.tap("应用推荐");
		assertTrue(run.current() instanceof AppRecActivity);
		assertTrue(run.shows("台球计分器") && run.shows("球房导航"));
		assertFalse(run.shows("台球会自己"));
		run.tap("台球计分器");
		assertEquals("该软件还未安装", ShadowToast.getTextOfLatestToast());
		assertTrue(apk("score.apk").length() > 0);
		run.tap("球房导航");
		assertTrue(run.shows("是否启动程序?"));
	}

	@Test
	public void settingsTurnPushOffCleanTheCacheAndSendFeedback() throws IOException {
		home("{}");
		Login.as(run, "xiaoli@example.com", "123456");
		run.tap(R.id.btnMenu);
		run.tap("设置");
		assertTrue(run.current() instanceof SettingActivity);
		// Turns pushes off before the message below is sent.
		run.tap(R.id.btn_setting_on_off);
		// with pushes off a message is not kept
		push("今晚八点斯诺克公开赛直播");
		assertEquals("", new DbConfig(run.current()).getNotificationString());
		run.tap(R.id.tv_setting_qchc);
		assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
		run.tap(R.id.tv_setting_about);
		assertTrue(run.shows("亨利 1.0"));
		run.tap("确定");
		run.tap(R.id.tv_setting_yjfk);
		assertTrue(run.current() instanceof FeedbackActivity);
		run.type(R.id.edtFeedback, "太短了");
		run.tap(R.id.btnCommit);
		assertEquals("反馈内容需多于6个字", ShadowToast.getTextOfLatestToast());
		run.type(R.id.edtFeedback, "希望增加斯诺克比分直播功能");
		run.tap(R.id.btnCommit);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		JsonNode feedback = held("feedback", "memberId", 2).get(0);
		assertEquals("希望增加斯诺克比分直播功能", feedback.get("content").getTextValue());
		assertEquals("e", feedback.get("category").getTextValue());
		// Launching again reminds the member that pushes are off.
		run.launch();
		assertEquals("消息推送已关闭，可在设置中开启", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	/** The push service's part: a message broadcast to the app's receiver. */
	private void push(String content) {
		// setPackage keeps the broadcast to this app's receivers; settle lets the receiver and any
		// screen changes run.
		Intent message = new Intent(PushConstants.ACTION_MESSAGE);
		message.setPackage(AppRun.app().getPackageName());
		message.putExtra(PushConstants.EXTRA_CONTENT, content);
		AppRun.app().sendBroadcast(message);
		run.settle();
	}

	private static ObjectNode rec(String json) {
		try {
			// Swapping every single quote for a double one means test JSON cannot hold an
			// apostrophe in a value.
			return (ObjectNode) new ObjectMapper().readTree(json.replace('\'', '"'));
		} catch (IOException e) {
			// A parse failure is rethrown unchecked, so callers need no IOException handling.
			throw new IllegalArgumentException(e);
		}
	}

	/** A topic record of a member in the member's own club (club id = member id in the sample data). */
	private static String topic(int id, String name, int ownerId, String more) {
		// The owner id goes in twice, as owner and as its one club; more is appended raw and must
		// be comma-free at its ends.
		return "{'id':" + id + ",'name':'" + name + "','content':'" + name + "','ownerId':" + ownerId + ",'clubIds':[" + ownerId + "],'ref':0,'crtDate':'${day} 08:00'," + more + "}";
	}

	private String text(int id) {
		return ((TextView) run.view(id)).getText().toString();
	}

	/** The page of the current screen's WebView finishes loading; answers the URL it was given. */
	private String pageLoaded() {
		WebView web = run.view(R.id.webView);
		// Robolectric loads nothing, so the WebViewClient's page-finished callbacks are fired here
		// by hand.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		run.settle();
		return shadowOf(web).getLastLoadedUrl();
	}

	/** A tap on a radio button (the host's tap would take the list row the header sits in). */
	private void click(int id) {
		// performClick runs the button's own listener, so the radio group changes its tab.
		run.view(id).performClick();
		run.settle();
	}

	/** Typing into a text box key by key (one Editable, as its watchers expect). */
	private void typeKeys(int id, String text) {
		((TextView) run.view(id)).getEditableText().append(text);
		// Appending to the existing Editable, rather than setting new text, keeps the attached
		// watchers and puts the text after what is already there.
		run.settle();
	}

	/** A tap on a list's "more" footer (the footer row takes the tap itself). */
	private void more() {
		View footer = run.viewWithText("查看更多");
		// The footer's label view has no listener; the climb stops at the nearest ancestor that
		// has one.
		while (!footer.hasOnClickListeners()) {
			footer = (View) footer.getParent();
		}
		footer.performClick();
		run.settle();
	}

	/** The user waits (the screen times the presses by the wall clock). */
	private static void sleep(long ms) {
		try {
			// A real sleep, since the fake clock that run.advance moves does not reach the wall
			// clock.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the interruption is not lost.
			Thread.currentThread().interrupt();
		}
	}

	private void key(int code) {
		Activity a = run.current();
		// Both a down and an up event are sent, since back handling acts on the whole press.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		run.settle();
	}

	/** On the banner: dx 0 taps it, dx -1 swipes to the next one. */
	private void touch(Activity main, int dx) {
		View pager = main.findViewById(R.id.pageControl);
		float w = pager.getWidth();
		long t = SystemClock.uptimeMillis();
		// The gesture runs from 90% to 10% of the width in four moves 50 ms apart; dx 0 keeps to
		// equal to from, so it is a tap. Example: a 360-pixel pager moves 324, 252, 180, 108, 36.
		float from = w * 0.9f;
		float to = dx == 0 ? from : w * 0.1f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
		for (int i = 1; i <= 4; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, 10, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, to, 10, 0));
		// Advancing 700 ms lets the pager's settle animation run to its end.
		run.advance(700);
		// the next frame draws the settled scroll
		pager.computeScroll();
	}

	/** A long press on a row of the messages dialog (the row under its one header row). */
	private void longPress(int position) {
		AdapterView<?> list = (AdapterView<?>) run.view(R.id.messageListView).findViewById(R.id.scrollOverListView);
		// The header row sits at 0, so position counts it, and the same value is passed as the row
		// id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		run.settle();
	}

	/** The day row of today plus days in the games dialog's day strip. */
	private View day(int days) {
		// Day of month plus days, as text. Example: on the 15th, day(-1) looks for the cell
		// reading "14".
		String day = String.valueOf(Integer.parseInt(Utils.getCurrentDate()[2]) + days);
		ViewGroup strip = run.view(R.id.gallery);
		for (int i = 0; i < strip.getChildCount(); i++) {
			if (((TextView) strip.getChildAt(i).findViewById(R.id.txtDay)).getText().toString().equals(day)) {
				return strip.getChildAt(i);
			}
		}
		// A day outside the strip fails the test rather than tapping the wrong cell.
		throw new AssertionError("no day " + day);
	}

	/** The data rows of the home list (its adapter holds the rows the user scrolls through). */
	private static int rows(Activity main) {
		ListView list = (ListView) main.findViewById(R.id.listViewMain).findViewById(R.id.scrollOverListView);
		// The wrapped adapter counts data rows only, without the header and the "more" footer.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static boolean shows(Activity a, String text) {
		List<String> texts = new ArrayList<String>();
		// Searches only views that are shown, and a text matches when it contains the given part.
		collect(a.getWindow().getDecorView(), texts);
		for (String t : texts) {
			if (t.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static void collect(View v, List<String> texts) {
		// A hidden view hides its whole subtree, so none of its children are searched.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	private static File apk(String name) {
		// The download is looked for in external storage first, then in the app's cache directory.
		File f = new File(Environment.getExternalStorageDirectory(), "hendry/apk/" + name);
		if (!f.exists()) {
			f = new File(AppRun.app().getCacheDir(), "hendry/apk/" + name);
		}
		return f;
	}
}
