/*
 * Drives the community square and the clubs from the app's start through AppRun in Robolectric,
 * usually logged in as a seeded member. Tests assert shown text, badge counts, list positions, row
 * icons and the server's JSON records. row() climbs from a shown text to its list row, and
 * position() reads that row's index, with the header at 0. server() filters records by field/value
 * pairs. enterChat() puts another member into a chat room so the online dots change. publish()
 * adds a topic from a club's home, so the unseen counts and club markers have something new.
 */
package com.dalsatec.hendry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.widget.PullDownView;
import com.netease.pomelo.PomeloClient;

/** Community square and clubs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ClubsTest {

	/**
	 * One run per test, stopped in tearDown so no screens or server records carry over.
	 */
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		// Only builds the run. Each test reaches the home screen itself through run.home() or
		// square().
		run = new AppRun();
	}

	@After
	public void tearDown() {
		run.stop();
	}

	@Test
	public void squareCountsUnseenTopicsAndMarksClubsWithNews() {
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		publish("今晚朝阳谁来打斯诺克");
		run.tap(R.id.llTjjlb);
		// Right after publishing, the new-topic badge must show at least the new topic. count()
		// gives 0 for a badge that is not shown, as the hot badge expects.
		int unseen = count(R.id.btnNewTopicCount);
		assertTrue(unseen >= 1);
		assertEquals(0, count(R.id.btnHotTopicCount));
		assertEquals(View.VISIBLE, run.view(R.id.imgHotNew).getVisibility());
		assertEquals(View.VISIBLE, run.view(R.id.imgOfficeNew).getVisibility());
		run.tap(R.id.hotClub);
		// Only the club that just got a topic shows the new icon in the hot list.
		assertEquals(View.VISIBLE, row("北京斯诺克圈").findViewById(R.id.imgClubIcon).getVisibility());
		assertEquals(View.GONE, row("上海九球会").findViewById(R.id.imgClubIcon).getVisibility());
		run.back();

		run.tap(R.id.hotTopic);
		// Tapping ll_phrase praises the topic. After returning to the square, the hot badge must
		// read 1 while the new-topic count stays as it was.
		run.tap(row("你最喜欢哪种台球玩法").findViewById(R.id.ll_phrase));
		run.back();
		run.back();
		run.tap(R.id.llTjjlb);
		assertEquals(1, count(R.id.btnHotTopicCount));
		assertEquals(unseen, count(R.id.btnNewTopicCount));
	}

	@Test
	public void hotAndOfficialClubListsOpenTheDetailPopupAndTheClubHome() {
		square();
		run.tap(R.id.officalClub);
		assertTrue(run.shows("官方圈子"));
		assertTrue(run.shows("上海九球会"));
		// The official list leaves out clubs that are not official.
		assertFalse(run.shows("北京斯诺克圈"));
		run.back();

		run.tap(R.id.hotClub);
		// Position 1 is the first row after the header, so this club leads the hot list.
		assertEquals(1, position("台球会官方圈"));
		// Tapping a club by name opens its detail popup; btn_ok in that popup goes on to the club
		// home.
		run.tap("北京斯诺克圈");
		assertTrue(run.shows("每周六下午朝阳球房约球。"));
		assertEquals("北京小李", text(R.id.tv_admin_name));
		run.tap(R.id.btn_ok);
		assertTrue(run.current() instanceof ClubMainDetailActivity);
		assertEquals("北京斯诺克圈", text(R.id.tvClubName));
		assertEquals("1", text(R.id.tvClubEventCount));
	}

	// an official club's popup says where its admin is from, its home shows the header to an ordinary member
	@Test
	public void anOfficialClubShowsItsAdminsCityAndItsHomeHeaderToAMember() {
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		run.tap(R.id.llTjjlb);
		run.tap(R.id.officalClub);
		run.tap("上海九球会");
		// The popup joins the prefix with two place names of the admin; for this club both are the
		// same city.
		assertEquals("来自上海上海", text(R.id.tv_admin_detail));
		run.tap(R.id.btn_ok);
		assertTrue(run.current() instanceof ClubMainDetailActivity);
		assertEquals("上海九球会", text(R.id.tvClubName));
		// A logged-in ordinary member sees the header with the club's member count.
		assertEquals("1", text(R.id.tvClubMemberCount));
	}

	// quitting asks first
	@Test
	public void joinAClubFromTheListThenQuitItFromItsHome() {
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		run.tap(R.id.llTjjlb);
		run.tap(R.id.hotClub);
		// The same button says join before the server has the membership, then enter after it. The
		// second tap opens the club home.
		TextView join = (TextView) row("广州中式八球").findViewById(R.id.btnEnter);
		assertEquals("加入", join.getText().toString());
		run.tap(join);
		assertEquals(1, server("clubMember", "clubId", 4, "memberId", 2).size());
		assertEquals("进入", join.getText().toString());

		run.tap(join);
		assertTrue(run.current() instanceof ClubMainDetailActivity);
		assertEquals("2", text(R.id.tvClubMemberCount));
		assertEquals("退出圈子", text(R.id.btnEnter));
		run.tap(R.id.btnEnter);
		assertTrue(run.shows("您已加入圈子确定要退出吗"));
		// While the confirm dialog is showing, the membership record must still exist; only the
		// positive button removes it.
		assertEquals(1, server("clubMember", "clubId", 4, "memberId", 2).size());
		run.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("已成功退出俱乐部", ShadowToast.getTextOfLatestToast());
		assertEquals("加入圈子", text(R.id.btnEnter));
		assertEquals(0, server("clubMember", "clubId", 4, "memberId", 2).size());
	}

	// a guest who joins, creates or opens "my clubs" is sent to log in, nothing is sent
	@Test
	public void aGuestWhoJoinsCreatesOrOpensMyClubsIsSentToLogIn() {
		run.home();
		run.tap(R.id.btnMenu);
		// Taps the menu entry by its text.
		run.tap("我的俱乐部");
		assertTrue(run.current() instanceof LoginActivity);
		run.back();

		// As a guest, submitting the create form sends the user to log in. Two backs return to the
		// square, through login and then the form.
		applyForANewClub();
		assertTrue(run.current() instanceof LoginActivity);
		run.back();
		run.back();

		run.tap(R.id.hotClub);
		run.tap(row("广州中式八球").findViewById(R.id.btnEnter));
		assertTrue(run.current() instanceof LoginActivity);
		// Nothing was sent: the club still has its one member, and there is no application.
		assertEquals(1, server("clubMember", "clubId", 4).size());
		assertEquals(0, run.server.count("clubApply"));
	}

	// no search without text
	@Test
	public void searchClubsByNameAmongTheCityAndNationwideClubs() {
		square();
		run.type(R.id.edtClubSearch, "圈");
		// Clearing the field hides the search buttons again and brings back the club entries, so
		// searching needs text.
		run.type(R.id.edtClubSearch, "");
		assertNull(run.view(R.id.search_club));
		assertNotNull(run.view(R.id.hotClub));

		run.type(R.id.edtClubSearch, "圈");
		run.tap(R.id.search_club);
		assertTrue(run.current() instanceof GroundSearchClubActivity);
		// Matching is by name among the city's and nationwide clubs only, so some other clubs
		// whose names contain the text stay out.
		assertTrue(run.shows("台球会官方圈"));
		assertFalse(run.shows("北京斯诺克圈"));
		assertFalse(run.shows("广州中式八球"));
		run.tap("台球会官方圈");
		assertEquals("来自北京北京", text(R.id.tv_admin_detail));
	}

	// good people, follow one, online dots from the chat room; nearby people of the city
	@Test
	public void goodAndNearbyPeopleFollowAndShowWhoIsOnline() throws Exception {
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		// Another member joins the chat room before the list loads, so that member's row gets the
		// online dot.
		enterChat("上海阿强");
		run.tap(R.id.llTjjlb);
		run.tap(R.id.goodPeople);
		assertTrue(run.shows("牛逼的人"));
		assertEquals(1, position("台球会官方"));
		// Positions count from the header at 0.
		assertEquals(4, position("广州阿明"));
		assertEquals(R.drawable.on_lineicon, background(row("上海阿强").findViewById(R.id.iv_onLine)));
		assertEquals(R.drawable.leave_lineicon, background(row("广州阿明").findViewById(R.id.iv_onLine)));

		TextView follow = (TextView) row("上海阿强").findViewById(R.id.btnEnter);
		run.tap(follow);
		// The focus record pairs the followed member (3) with the follower (2).
		assertEquals(1, server("focus", "memberId", 3, "fansId", 2).size());
		assertEquals("已关注", follow.getText().toString());
		run.back();

		run.tap(R.id.goodNearby);
		assertTrue(run.shows("附近的人"));
		assertTrue(run.shows("广州阿明"));
		// The nearby list keeps only members of the logged-in member's city.
		assertFalse(run.shows("上海阿强"));
	}

	// a guest opening a profile is sent to log in
	@Test
	public void searchPeopleByNickname() {
		square();
		run.type(R.id.edtClubSearch, "阿");
		run.tap(R.id.search_man);
		assertTrue(run.current() instanceof GroundSearchMemberActivity);
		assertTrue(run.shows("上海阿强"));
		assertTrue(run.shows("广州阿明"));
		assertFalse(run.shows("北京小李"));
		run.tap("广州阿明");
		// A guest who opens a member's profile is sent to log in.
		assertTrue(run.current() instanceof LoginActivity);
	}

	// the feeds, praise in a feed, what is read leaves the square's counts, publishing from a feed
	@Test
	public void squareTopicFeedsPraiseAndMarkWhatWasRead() {
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		publish("今晚朝阳谁来打斯诺克");
		run.tap(R.id.llTjjlb);
		int unseen = count(R.id.btnNewTopicCount);

		run.tap(R.id.newTopic);
		assertTrue(run.shows("最新话题"));
		// The topic just published is newest, so it is the first row after the header.
		assertEquals(1, position("今晚朝阳谁来打斯诺克"));
		run.tap(row("你最喜欢哪种台球玩法").findViewById(R.id.ll_phrase));
		// Praising writes a praise record for topic 2 by member 2 and updates the count on the
		// same row without a reload.
		assertEquals(1, server("praise", "projectId", 2, "memberId", 2).size());
		assertEquals("1", ((TextView) row("你最喜欢哪种台球玩法").findViewById(R.id.tv_phrase_count)).getText().toString());
		run.tap("今晚朝阳谁来打斯诺克");
		assertTrue(run.current() instanceof TopicDetailActivity);
		run.back();
		run.tap(R.id.btnInfo);
		assertTrue(run.current() instanceof TopicPublishActivity);
		run.back();
		run.back();
		// Reading one new topic lowers the square's unseen count by exactly one.
		assertEquals(unseen - 1, count(R.id.btnNewTopicCount));

		run.tap(R.id.hotTopic);
		assertTrue(run.shows("热门话题"));
		assertEquals(1, position("你最喜欢哪种台球玩法"));
	}

	// from a topic's club label: header, events dialog, publish popup (the loaded club goes to the publish screen)
	@Test
	public void clubHomeShowsItsHeaderEventsAndPublishPopup() {
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		publish("周六下午朝阳约球，还差两位");
		run.tap(R.id.llTjjlb);
		run.tap(R.id.newTopic);
		// Tapping the club label on a topic row opens that club's home.
		run.tap(row("周六下午朝阳约球").findViewById(R.id.tv_club_topiv_item_two));
		assertTrue(run.current() instanceof ClubMainDetailActivity);
		assertEquals("北京斯诺克圈", text(R.id.tvClubName));
		assertEquals("1", text(R.id.tvClubMemberCount));
		assertEquals("1", text(R.id.tvClubTopicCount));
		assertEquals("退出圈子", text(R.id.btnEnter));

		run.tap(R.id.rl_event);
		run.tap("周六朝阳约球");
		assertTrue(run.current() instanceof ClubEventDetailActivity);
		run.back();
		// btnClose closes the events dialog and leaves the club home on top.
		run.tap(R.id.btnClose);

		run.tap(R.id.btnInfo);
		assertTrue(run.shows("发起活动"));
		run.tap(R.id.tvTopic);
		assertTrue(run.current() instanceof TopicPublishActivity);
		// The publish screen opened from a club home comes with that club already filled in.
		assertEquals("北京斯诺克圈", text(R.id.tv_club_topic_publish_venes));
	}

	// members dialog with the admin and online dots, topics dialog
	@Test
	public void clubHomeMembersDialogShowsTheAdminAndWhoIsOnline() throws Exception {
		run.home();
		// This member is not in the club shown below, so the members dialog is seen from outside
		// the club.
		Login.as(run, "aming@example.com", "123456");
		enterChat("上海阿强");
		run.tap(R.id.llTjjlb);
		run.tap(R.id.officalClub);
		run.tap("台球会官方圈");
		run.tap(R.id.btn_ok);

		run.tap(R.id.rl_member);
		assertEquals("台球会官方", text(R.id.tvAdminName));
		ViewGroup grid = run.view(R.id.gvMember);
		// The grid's children are its member cells; this club has two members.
		assertEquals(2, grid.getChildCount());
		// members come newest first: 上海阿强, then 北京小李
		assertEquals(R.drawable.on_lineicon, background(grid.getChildAt(0).findViewById(R.id.iv_onLine)));
		assertEquals(R.drawable.leave_lineicon, background(grid.getChildAt(1).findViewById(R.id.iv_onLine)));
		run.tap(R.id.btnClose);

		run.tap(R.id.rl_topic);
		run.tap("你最喜欢哪种台球玩法");
		assertTrue(run.current() instanceof TopicDetailActivity);
	}

	// my clubs and recommended clubs from the menu, then the same screen as the publisher's club picker
	@Test
	public void myAndRecommendedClubsFromTheMenuAndAsClubPicker() {
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		run.tap(R.id.btnMenu);
		run.tap("我的俱乐部");
		assertTrue(run.current() instanceof AllClubShowActivity);
		assertTrue(run.shows("北京斯诺克圈"));
		assertFalse(run.shows("上海九球会"));
		// btn_area_right switches to the recommended tab, and btn_area_left switches back to my
		// clubs.
		run.tap(R.id.btn_area_right);
		assertTrue(run.shows("广州中式八球"));
		run.tap("北京斯诺克圈");
		assertTrue(run.current() instanceof ClubMainDetailActivity);
		assertEquals("北京斯诺克圈", text(R.id.tvClubName));
		run.back();
		run.back();

		run.tap(R.id.llPublish);
		run.tap(R.id.rlShareTO);
		assertTrue(run.current() instanceof AllClubShowActivity);
		// Used as a picker, tapping rows selects clubs instead of opening them. btnInfo returns
		// the chosen names joined by a space.
		run.tap("北京斯诺克圈");
		run.tap("广州中式八球");
		run.tap(R.id.btnInfo);
		assertTrue(run.current() instanceof TopicPublishActivity);
		assertEquals("北京斯诺克圈 广州中式八球", text(R.id.tv_club_topic_publish_venes));
		run.type(R.id.et_publish_topic, "周末约球，两个圈子的球友一起来");
		run.tap(R.id.btnInfo);
		// The entry keeps the chosen club ids as a JSON array, and toString() prints it compactly.
		assertEquals("[2,4]", server("entry", "content", "周末约球，两个圈子的球友一起来").get(0).get("clubIds").toString());
	}

	// a refresh that finds no recommended clubs leaves none in the list
	@Test
	public void recommendedClubsRefreshedToNoneShowNone() {
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		run.tap(R.id.btnMenu);
		run.tap("我的俱乐部");
		run.tap(R.id.btn_area_right);
		// The recommended list is the pager's second page. Its rows sit behind the
		// HeaderViewListAdapter of PullDownView, so counts are read from the wrapped adapter,
		// which excludes the header.
		RecommendClubsFragment recommended = (RecommendClubsFragment) ((FragmentPagerAdapter) ((ViewPager) run.view(R.id.vpMyClub)).getAdapter()).getItem(1);
		ListView list = ((PullDownView) recommended.getView().findViewById(R.id.pdv_club_list)).getListView();
		assertTrue(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
		// Empties the server's clubs, then refreshes; settle() delivers the empty answer before
		// the count is checked.
		run.server.getStore().all("club").clear();
		recommended.onRefresh();
		run.settle();
		assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	// as the picker of a club's publish screen, that club comes pinned; "my clubs" still opens afterwards
	@Test
	public void clubPickerOfAClubPinsItAndMyClubsStillOpenAfterwards() {
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		run.tap(R.id.btnMenu);
		run.tap("我的俱乐部");
		run.tap("北京斯诺克圈");
		run.tap(R.id.btnInfo);
		run.tap(R.id.tvTopic);
		run.tap(R.id.rlShareTO);
		assertTrue(run.current() instanceof AllClubShowActivity);
		assertEquals(View.VISIBLE, row("北京斯诺克圈").findViewById(R.id.club_default_select).getVisibility());
		// rebuilt after a rotation, both lists still pin it
		run.recreate();
		assertEquals(View.VISIBLE, row("北京斯诺克圈").findViewById(R.id.club_default_select).getVisibility());
		run.tap(R.id.btn_area_right);
		assertEquals(View.VISIBLE, row("北京斯诺克圈").findViewById(R.id.club_default_select).getVisibility());
		run.tap(R.id.btn_area_left);
		run.tap("广州中式八球");
		run.tap(R.id.btnInfo);
		assertEquals("北京斯诺克圈 广州中式八球", text(R.id.tv_club_topic_publish_venes));
		// Three backs lead back to the menu, where my clubs must open in its normal mode and no
		// longer as a picker.
		run.back();
		run.back();
		run.back();
		run.tap("我的俱乐部");
		assertTrue(run.current() instanceof AllClubShowActivity);
		assertTrue(run.shows("北京斯诺克圈"));
	}

	// a name, a contact and a well-formed mobile number are needed
	@Test
	public void createAClubChecksTheFormThenApplies() {
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		run.tap(R.id.llTjjlb);
		run.tap(R.id.createClub);
		assertTrue(run.current() instanceof CreateClubActivity);
		// The checks run in this order: empty name, missing contact, then a 10-digit mobile number
		// that fails the format check. Nothing reaches the server until all of them pass.
		run.tap(R.id.btn_ok);
		assertEquals("圈子名称不能为空", ShadowToast.getTextOfLatestToast());
		run.type(R.id.et_create_club_name, "广州九球会");
		run.tap(R.id.btn_ok);
		assertEquals("请输入您的联系方式", ShadowToast.getTextOfLatestToast());
		run.type(R.id.et_create_club_address, "1380000111");
		run.tap(R.id.btn_ok);
		assertEquals("手机格式有误!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, run.server.count("clubApply"));

		run.type(R.id.et_create_club_gg, "天河区九球爱好者");
		run.type(R.id.et_create_club_address, "13800001111");
		run.tap(R.id.btn_ok);
		assertEquals("提交成功，我们将在3个工作日内审核!", ShadowToast.getTextOfLatestToast());
		// A successful application returns to the square's activity.
		assertTrue(run.current() instanceof GroundActivity);
		JsonNode apply = server("clubApply", "category", "create", "memberId", 2).get(0);
		assertEquals("广州九球会", apply.get("name").asText());
		assertEquals("13800001111", apply.get("tel").asText());
	}

	// a guest sent to log in from the form applies once back on it
	@Test
	public void aGuestLogsInFromTheClubFormThenApplies() {
		run.home();
		applyForANewClub();
		run.type(R.id.etYx, "xiaoli@example.com");
		run.type(R.id.etMm, "123456");
		run.tap(R.id.btnLogin);
		// After logging in, the app returns to the still-filled form, so one tap submits it.
		assertTrue(run.current() instanceof CreateClubActivity);
		run.tap(R.id.btn_ok);
		assertEquals("提交成功，我们将在3个工作日内审核!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server("clubApply", "category", "create", "memberId", 2).size());
	}

	// a contact is needed
	@Test
	public void claimAClubByIntent() {
		run.home();
		Login.as(run, "aqiang@example.com", "123456");
		// Opens TakeClubActivity directly, with the club's id and name passed as extras.
		run.open(new Intent(AppRun.app(), TakeClubActivity.class).putExtra("clubId", 2).putExtra("clubName", "北京斯诺克圈"));
		run.tap(R.id.btn_ok);
		assertEquals("请输入您的联系方式", ShadowToast.getTextOfLatestToast());
		run.type(R.id.et_take_club_content, "我是这家球房的老板");
		run.type(R.id.et_take_club_address, "13900003333");
		run.tap(R.id.btn_ok);
		assertEquals("提交成功，我们将在3个工作日内审核!", ShadowToast.getTextOfLatestToast());
		JsonNode apply = server("clubApply", "category", "claim", "memberId", 3).get(0);
		assertEquals(2, apply.get("clubId").asInt());
		assertEquals("北京斯诺克圈", apply.get("name").asText());
		assertEquals("13900003333", apply.get("tel").asText());
	}

	// ---- helpers ----

	/** From the home screen: the square's create-club form, filled and sent. */
	private void applyForANewClub() {
		run.tap(R.id.llTjjlb);
		run.tap(R.id.createClub);
		run.type(R.id.et_create_club_name, "广州九球会");
		run.type(R.id.et_create_club_address, "13800001111");
		run.tap(R.id.btn_ok);
	}

	/** From the app's start to the community square (bottom bar). */
	private void square() {
		run.home();
		run.tap(R.id.llTjjlb);
	}

	private String text(int id) {
		TextView view = run.view(id);
		assertNotNull("no view " + AppRun.idName(id) + " on " + run.texts(), view);
		// Trimmed, since some labels are padded with spaces.
		return view.getText().toString().trim();
	}

	/** The number a count badge shows, 0 when it is hidden. */
	private int count(int id) {
		View badge = run.view(id);
		// A badge that is not shown counts as 0; a shown badge must hold an integer, or parseInt
		// throws.
		return badge == null ? 0 : Integer.parseInt(text(id));
	}

	/** The list row that shows this text. */
	private View row(String shown) {
		View view = run.viewWithText(shown);
		assertNotNull("no row shows " + shown + ": " + run.texts(), view);
		// Climbs until the parent is the list itself, so the shown text must be inside an adapter
		// row.
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** The list position of the row that shows this text (the lists' header row is position 0). */
	private int position(String shown) {
		View row = row(shown);
		// getPositionForView counts header rows, so the first data row is 1.
		return ((AdapterView<?>) row.getParent()).getPositionForView(row);
	}

	private static int background(View view) {
		// Robolectric's shadow returns the drawable resource id the background was created from,
		// which can be compared with R.drawable ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Another member in the private-chat room of the chat server. */
	private static void enterChat(String nickName) throws Exception {
		// Connects a separate client to the chat server on the local host, port 3014, and enters
		// with no callback.
		PomeloClient client = new PomeloClient("127.0.0.1", 3014);
		client.init();
		// Enters room siliao under the given nickname; the app's online dots show this member as
		// online.
		client.request("connector.entryHandler.enter", new JSONObject().put("username", nickName).put("rid", "siliao"), null);
	}

	/** From the home screen, as xiaoli: publishes a topic in her club 北京斯诺克圈, from its home (menu, my clubs). */
	private void publish(String text) {
		run.tap(R.id.btnMenu);
		run.tap("我的俱乐部");
		run.tap("北京斯诺克圈");
		run.tap(R.id.btnInfo);
		run.tap(R.id.tvTopic);
		run.type(R.id.et_publish_topic, text);
		run.tap(R.id.btnInfo);
		// Publishing returns to the club home; two backs then pass my clubs and reach the home
		// screen.
		assertTrue(run.current() instanceof ClubMainDetailActivity);
		run.back();
		run.back();
		// The final menu tap leaves the home screen ready for the caller's next tap on the bottom
		// bar.
		run.tap(R.id.btnMenu);
	}

	/** The server's records of a kind whose fields have these values. */
	private List<JsonNode> server(String kind, Object... pairs) {
		List<JsonNode> out = new ArrayList<JsonNode>();
		try {
			for (JsonNode record : new ObjectMapper().readTree(run.server.json(kind))) {
				boolean match = true;
				// pairs alternate field name and value, and each value is compared through
				// String.valueOf. So ("clubMember", "clubId", 4, "memberId", 2) keeps only the
				// records whose clubId text is "4" and memberId text is "2". With no pairs, every
				// record matches.
				for (int i = 0; i < pairs.length; i += 2) {
					match &= String.valueOf(pairs[i + 1]).equals(record.path((String) pairs[i]).asText());
				}
				if (match) {
					out.add(record);
				}
			}
		} catch (IOException e) {
			// Rethrows parse failures unchecked so the tests need no throws clause.
			throw new IllegalStateException(e);
		}
		return out;
	}
}
