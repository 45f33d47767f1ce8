/*
 * Drives the app through AppRun to check the live screen. It covers whether the stream plays,
 * which depends on the faked network type, the mobile-data setting and the stream's start date. It
 * also covers how the live chat loads history, sends messages and splits them between its two
 * tabs. Each test sets the network with network() first, then opens the home screen and reaches
 * LiveActivity, mostly through openFromMenu(). Chatter instances join the "zhibo" room through
 * PomeloClient, both sending messages the app must show and recording what the app sends.
 */
package com.dalsatec.hendry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.node.ObjectNode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.db.DbIsPlayIn;
import com.netease.pomelo.ChatServer;
import com.netease.pomelo.DataCallBack;
import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;
import com.netease.pomelo.PomeloClient;

/** The live stream and the live chat (menu cell 1, or a game's live area in the home screen's games dialog). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp", shadows = { LiveTest.RealTabHost.class, LiveTest.RealTabSpec.class })
public class LiveTest {

	// Title of the stream; its presence on screen is the tests' sign that the stream is playing.
	private static final String TITLE = "斯诺克世界公开赛直播";
	// Nickname the logged-in account chats under; it must appear among the room's online users and
	// prefix what other clients hear.
	private static final String NICK = "北京小李";
	// Passed to ChatServer.setLiveName so this name's messages count as the broadcaster's and show
	// on the live tab, not the talk tab.
	private static final String ANCHOR = "亨利直播";

	private AppRun run;

	@Before
	public void setUp() throws IOException {
		run = new AppRun();
	}

	@After
	public void tearDown() {
		run.stop();
	}

	// ---- watch ----

	@Test
	public void theMenusLiveCellPlaysTheStreamOnWifi() {
		network(ConnectivityManager.TYPE_WIFI);
		run.home();
		openFromMenu();
		assertTrue(run.shows(TITLE));
		assertFalse(shown(R.id.iv_no_live));
		assertFalse(shown(R.id.rl_progress));
	}

	@Test
	public void offWifiTheStreamClosesUnlessTheMobileSettingAllowsItAfterAsking() {
		// With mobile data only, the live cell first refuses, then asks before playing once the
		// setting is on.
		network(ConnectivityManager.TYPE_MOBILE);
		run.home();
		run.tap(R.id.btnDate);
		run.tap(R.id.rl);
		assertTrue(run.current() instanceof LiveActivity);
		assertTrue(run.shows("您现在的环境非wifi,请到设置页面对3G选项进行设置!"));
		run.tap("确定");
		assertTrue(run.current() instanceof MainActivity);

		// Turns the mobile-play setting on directly in the local store rather than through the
		// settings screen.
		new DbIsPlayIn(run.current()).setSetState(true);
		run.tap(R.id.rl);
		assertTrue(run.shows("是否在3G、2G下播放"));
		assertFalse(run.shows(TITLE));
		run.tap("确定");
		assertTrue(run.current() instanceof LiveActivity);
		assertTrue(run.shows(TITLE));
	}

	@Test
	public void beforeTheStreamStartsThePosterShowsAndThePollPlaysItOnceStarted() {
		network(ConnectivityManager.TYPE_WIFI);
		// The first live record in the server's store is changed in place, so the app's next
		// request sees the new start date; the original is kept to put back.
		ObjectNode live = run.server.getStore().all("live").get(0);
		String start = live.get("startDate").getTextValue();
		// A start date far in the future makes the stream count as not started, so the poster
		// shows instead.
		live.put("startDate", "2999-01-01 20:00");
		run.home();
		openFromMenu();
		assertTrue(shown(R.id.iv_no_live));
		assertFalse(run.shows(TITLE));

		live.put("startDate", start);
		// Advances the run's clock by 30000 ms, which the test relies on to let the poll see the
		// restored start date and begin playing.
		run.advance(30000);
		assertFalse(shown(R.id.iv_no_live));
		assertTrue(run.shows(TITLE));
	}

	// ---- chat ----

	@Test
	public void theLiveChatLoadsHistorySendsToTheRoomAndShowsBothTabs() throws JSONException {
		network(ConnectivityManager.TYPE_WIFI);
		// Set before the chatters speak so the anchor's messages are routed as broadcaster
		// messages.
		ChatServer.setLiveName(ANCHOR);
		Chatter anchor = new Chatter(ANCHOR);
		Chatter viewer = new Chatter("老王");
		// Both messages are sent before the app opens, so they appear only once the history is
		// loaded.
		anchor.say("比赛即将开始");
		viewer.say("前排占座");
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		openFromMenu();
		assertEquals("成功进入聊天室", ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.online().contains(NICK));

		loadHistory(R.id.lv_talk);
		assertTrue(run.shows("前排占座"));
		// The anchor's earlier message belongs to the live tab, so the talk tab does not show it.
		assertFalse(run.shows("比赛即将开始"));
		viewer.say("加油");
		assertTrue(run.shows("加油"));

		run.type(R.id.etComment, "丁俊晖必胜");
		run.tap(R.id.btnSendComment);
		assertTrue(run.shows("丁俊晖必胜"));
		assertEquals("", ((TextView) run.view(R.id.etComment)).getText().toString());
		// The viewer records each chat as "from:msg", so the last entry must be the nickname, a
		// colon and the sent text.
		assertEquals(NICK + ":丁俊晖必胜", viewer.heard.get(viewer.heard.size() - 1));

		run.tap(R.id.rbSKZB);
		assertFalse(run.shows("前排占座"));
		loadHistory(R.id.lv_live);
		assertTrue(run.shows("比赛即将开始"));
		anchor.say("第一局开始");
		assertTrue(run.shows("第一局开始"));
	}

	@Test
	public void sendingAsksForLoginFirstAndAnEmptyMessageIsNotSent() throws JSONException {
		network(ConnectivityManager.TYPE_WIFI);
		Chatter viewer = new Chatter("老王");
		run.home();
		openFromMenu();
		assertFalse(viewer.online().contains(NICK));
		run.type(R.id.etComment, "你好");
		run.tap(R.id.btnSendComment);
		assertTrue(run.current() instanceof LoginActivity);
		run.type(R.id.etYx, "xiaoli@example.com");
		run.type(R.id.etMm, "123456");
		run.tap(R.id.btnLogin);
		assertTrue(run.current() instanceof LiveActivity);
		assertTrue(viewer.online().contains(NICK));
		// Logging in from the send prompt returns to the live screen and enters the room, but the
		// typed message is not sent along the way.
		assertTrue(viewer.heard.isEmpty());

		// Whitespace only counts as empty: a toast appears and nothing reaches the room.
		run.type(R.id.etComment, "   ");
		run.tap(R.id.btnSendComment);
		assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.heard.isEmpty());
	}

	// ---- helpers ----

	/** Robolectric's own TabHost shadow only records the tab number; this one lets the real TabHost show one tab's list and hide the other's. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Registered next to RealTabHost in the class's Config, so TabSpec uses this empty shadow too.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** The device's only connection: Wi-Fi or mobile data. */
	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) AppRun.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected, available network info of the given type with subtype 0, which the
		// ConnectivityManager shadow then returns as the active network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	private void openFromMenu() {
		run.tap(R.id.btnMenu);
		// Item 1 of the menu's title array is the live cell, tapped by its text.
		run.tap(run.current().getResources().getStringArray(R.array.menu_tittle_array)[1]);
		assertTrue(run.current() instanceof LiveActivity);
	}

	private boolean shown(int id) {
		View v = run.current().findViewById(id);
		// A view counts as shown only if it exists on the current screen and it and all its
		// ancestors are visible.
		return v != null && v.isShown();
	}

	/** Taps a chat list's header, which loads the earlier messages. */
	private void loadHistory(int listId) {
		ListView list = (ListView) run.view(listId);
		// Position 0 of the list's adapter is the header, so getView(0) yields it and clicking it
		// starts the load; settle gives the app time to handle the reply.
		list.getAdapter().getView(0, null, list).performClick();
		run.settle();
	}

	/** Another chat client in the live room, e.g. the broadcaster or a second viewer. */
	private class Chatter {
		/**
		 * Each Chatter has its own client to the chat server on the local host, port 3014.
		 */
		final PomeloClient client = new PomeloClient("127.0.0.1", 3014);
		final List<String> heard = new ArrayList<String>();

		Chatter(String name) throws JSONException {
			client.init();
			// Every onChat push is stored in heard as sender, colon and message, taken from the
			// push's body.
			client.on("onChat", new DataListener() {
				@Override
				public void receiveData(DataEvent event) {
					JSONObject body = event.getMessage().optJSONObject("body");
					heard.add(body.optString("from") + ":" + body.optString("msg"));
				}
			});
			client.request("connector.entryHandler.enter", new JSONObject().put("username", name).put("rid", "zhibo"), null);
		}

		void say(String text) throws JSONException {
			// Target "*" sends to the whole room; settle follows so the app has shown the push
			// before the test checks.
			client.request("chat.chatHandler.send", new JSONObject().put("rid", "zhibo").put("content", text).put("target", "*"), null);
			run.settle();
		}

		/** The online users of the room among those asked for (the app's member), as the server answers. */
		List<String> online() throws JSONException {
			final List<String> names = new ArrayList<String>();
			client.request("chat.chatHandler.onLineUsers",
					new JSONObject().put("rid", "zhibo").put("friends", new JSONArray().put(NICK)), new DataCallBack() {
						@Override
						public void responseData(JSONObject msg) {
							// User names come back in the answer's "route" array; a missing array
							// leaves the list empty.
							JSONArray users = msg.optJSONArray("route");
							for (int i = 0; users != null && i < users.length(); i++) {
								names.add(users.optString(i));
							}
						}
					});
			return names;
		}
	}
}
