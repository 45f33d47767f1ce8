/*
 * Checks member features end to end through AppRun: a topic author's profile, following and
 * unfollowing, the fans and following lists from the menu, and private messages. Each test starts
 * on the home screen, usually logs in through Login.as, and opens a profile from the topic tab via
 * openAuthor. Other members' actions are set up beforehand through the app's own server client
 * (follow, postChat) or a second chat client (enterChat). Results are checked on screen and in the
 * server's stored records with where and count. In this data member 1 is the topic's official
 * author and member 2 the account most tests log in with.
 */
package com.dalsatec.hendry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.entity.Chat;
import com.dalsatec.hendry.entity.Focus;
import com.dalsatec.hendry.entity.Member;
import com.netease.pomelo.DataCallBack;
import com.netease.pomelo.PomeloClient;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/** A member's profile, follow and unfollow, fans, following, private messages. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	/**
	 * A topic by member 1, used to find its row and its author in the topic tab.
	 */
	private static final String VOTE_TOPIC = "你最喜欢哪种台球玩法";

	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
		run.home();
	}

	@After
	public void tearDown() {
		run.stop();
	}

	// ---- profile ----

	@Test
	public void topicAuthorsProfileShowsDetailsOnlineStateAndTopics() throws Exception {
		// The author's chat client enters the private-letter room so that the profile shows the
		// online icon.
		enterChat("台球会官方");
		Login.as(run, "xiaoli@example.com", "123456");
		openAuthor(VOTE_TOPIC);
		assertEquals("台球会官方", text(R.id.tv_member_detail_name));
		assertEquals("台球会官方账号", text(R.id.tv_member_detail_sign));
		// The profile's topic count must equal the number of entry records owned by member 1.
		assertEquals(String.valueOf(where("entry", "ownerId", "1").size()), text(R.id.tv_member_detail_topic_count));
		assertTrue(run.shows(VOTE_TOPIC));
		// Online state is read from the resource the indicator's background was created from.
		assertEquals(R.drawable.on_lineicon, shadowOf(run.view(R.id.iv_member_online).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, run.view(R.id.btn_add_focus).getVisibility());
	}

	// ---- follow ----

	@Test
	public void followThenUnfollowFromTheProfile() {
		Login.as(run, "xiaoli@example.com", "123456");
		openAuthor(VOTE_TOPIC);
		run.tap(R.id.btn_add_focus);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已关注", text(R.id.btn_add_focus));
		// Exactly one focus record has member 2 as the fan, and the author's fans count becomes 1.
		assertEquals(1, where("focus", "fansId", "2").size());
		assertEquals("1", text(R.id.tv_member_detail_fans_count));
		// On the home screen the menu's following count shows the new follow; the menu is closed
		// again before the profile is reopened.
		run.back();
		menu();
		assertEquals("1", text(R.id.tv_menu_focus_count));
		run.tap(R.id.btnMenu);
		openAuthor(VOTE_TOPIC);
		assertEquals("已关注", text(R.id.btn_add_focus));
		// A second tap on the followed button unfollows, leaving no focus records at all.
		run.tap(R.id.btn_add_focus);
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("关注", text(R.id.btn_add_focus));
		assertEquals(0, run.server.count("focus"));
		assertEquals("0", text(R.id.tv_member_detail_fans_count));
	}

	@Test
	public void followNeedsLoginAndIsNotOfferedOnOnesOwnProfile() {
		topicsTab();
		// While logged out, tapping the author's avatar leads to the login screen.
		run.tap(inRow(VOTE_TOPIC, R.id.iv_club_topiv_item_head));
		assertTrue(run.current() instanceof LoginActivity);
		run.back();
		// Logs in as the topic's own author, so the profile is one's own: no follow or message
		// button, a publish button instead, and no follow is made.
		Login.as(run, "guanfang@taiqiuhui.example", "123456");
		openAuthor(VOTE_TOPIC);
		assertNull(run.view(R.id.btn_add_focus));
		assertNull(run.view(R.id.btn_add_email));
		assertNotNull(run.view(R.id.btn_publish_topic));
		assertEquals(0, run.server.count("focus"));
	}

	// ---- fans, following ----

	@Test
	public void fansListFromTheMenuOpensAFan() throws Exception {
		// Members 3 and 4 follow member 2 before login, so the menu shows 2 fans.
		follow(3L, 2L);
		follow(4L, 2L);
		Login.as(run, "xiaoli@example.com", "123456");
		menu();
		assertEquals("2", text(R.id.tv_menu_fans_count));
		run.tap(R.id.llFans);
		assertTrue(run.current() instanceof MyFansActivity);
		assertTrue(run.shows("上海阿强"));
		assertTrue(run.shows("广州阿明"));
		run.tap("上海阿强");
		assertTrue(run.current() instanceof MemberDetailActivity);
		assertEquals("上海阿强", text(R.id.tv_member_detail_name));
		// This fan never entered the chat room, so the profile shows the away icon.
		assertEquals(R.drawable.leave_lineicon, shadowOf(run.view(R.id.iv_member_online).getBackground()).getCreatedFromResId());
	}

	@Test
	public void followingListFromTheMenu() throws Exception {
		// Member 2 follows member 1 only, so the list shows the author and no one else.
		follow(2L, 1L);
		Login.as(run, "xiaoli@example.com", "123456");
		menu();
		run.tap(R.id.llFocus);
		assertTrue(run.current() instanceof FocusListActivity);
		assertTrue(run.shows("台球会官方"));
		assertTrue(!run.shows("上海阿强"));
		run.tap("台球会官方");
		assertEquals("已关注", text(R.id.btn_add_focus));
	}

	// ---- private messages ----

	@Test
	public void privateMessagesShowTheHistoryAndSendOne() throws Exception {
		Chat welcome = new Chat();
		welcome.setMemberId(1L);
		welcome.setFriendId(2L);
		welcome.setContent("欢迎加入台球会");
		// A message from member 1 to member 2 is stored before login, so it must appear as
		// history.
		AndroidServerFactory.getServer().postChat(welcome);
		Login.as(run, "xiaoli@example.com", "123456");
		openAuthor(VOTE_TOPIC);
		run.tap(R.id.btn_add_email);
		assertTrue(run.current() instanceof SendEmailActivity);
		assertTrue(run.shows("欢迎加入台球会"));
		run.type(R.id.etMessage, "  ");
		run.tap(R.id.btn_send);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// The blank message is rejected; the welcome message stays the only stored chat.
		assertEquals(1, run.server.count("chat"));
		run.type(R.id.etMessage, "谢谢，周末约球");
		run.tap(R.id.btn_send);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(run.shows("谢谢，周末约球"));
		// The sent message's friendId is the author, member 1.
		assertEquals("1", where("chat", "content", "谢谢，周末约球").get(0).path("friendId").asText());
	}

	// ---- helpers ----

	private void menu() {
		// Opens the menu only if it is closed, since btnMenu also closes it, as Login.as relies
		// on.
		if (!((SlidingFragmentActivity) run.current()).getSlidingMenu().isMenuShowing()) {
			run.tap(R.id.btnMenu);
		}
	}

	/** The topic tab sits in the news list's header: tapped on the button itself, not as a list row. */
	private void topicsTab() {
		run.view(R.id.rbTopis).performClick();
		run.settle();
	}

	/** From the home screen's topic tab: the author of the topic with this text. */
	private void openAuthor(String topic) {
		topicsTab();
		run.tap(inRow(topic, R.id.iv_club_topiv_item_head));
		assertTrue(run.current() instanceof MemberDetailActivity);
	}

	/** The view with this id in the list row that shows this text. */
	private View inRow(String text, int id) {
		View view = run.viewWithText(text);
		assertNotNull("no row shows " + text + "; screen shows " + run.texts(), view);
		// Climbs from the matched text view until its parent is an AdapterView; the view reached
		// is the whole row, and the id is looked up inside it, so this row's avatar is found and
		// not another row's.
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view.findViewById(id);
	}

	private String text(int id) {
		TextView view = run.view(id);
		// Fails with the id's name and the current screen when the view is absent, rather than a
		// NullPointerException later.
		assertNotNull("no view " + AppRun.idName(id) + " on " + run.current(), view);
		return view.getText().toString();
	}

	/** Member fan starts following member: through the app's own client, as another device would. */
	private static void follow(Long fan, Long member) throws IOException {
		// Only the member ids are set on the two Member objects; postAddFocus sends the pairing to
		// the server.
		Focus focus = new Focus();
		Member followed = new Member();
		followed.setMemberId(member);
		Member follower = new Member();
		follower.setMemberId(fan);
		focus.setMember(followed);
		focus.setFans(follower);
		AndroidServerFactory.getServer().postAddFocus(focus);
	}

	/** Another member's chat client enters the private-letter room, as MainApplication's does. */
	private static void enterChat(String nickName) throws Exception {
		JSONObject msg = new JSONObject();
		msg.put("username", nickName);
		msg.put("rid", "siliao");
		PomeloClient client = new PomeloClient(AndroidServerFactory.getChatHost(), AndroidServerFactory.getChatPort());
		client.init();
		// The empty callback ignores the server's answer.
		client.request("connector.entryHandler.enter", msg, new DataCallBack() {
			@Override
			public void responseData(JSONObject answer) {
			}
		});
	}

	private List<JsonNode> where(String kind, String field, String value) {
		List<JsonNode> found = new ArrayList<JsonNode>();
		try {
			// server.json(kind) is read as an array of records, and each record whose field's text
			// equals value is kept; where("focus", "fansId", "2") returns the follows made by
			// member 2.
			for (JsonNode record : new ObjectMapper().readTree(run.server.json(kind))) {
				if (value.equals(record.path(field).asText())) {
					found.add(record);
				}
			}
		} catch (IOException e) {
			// A parse failure becomes an unchecked exception, so tests need not declare
			// IOException.
			throw new IllegalStateException(e);
		}
		return found;
	}
}
