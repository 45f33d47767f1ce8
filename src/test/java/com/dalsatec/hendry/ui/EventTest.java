/*
 * Robolectric tests that drive the app's club-event screens against a backend seeded from a JSON
 * file, then check toasts, the current activity, view contents and the records the server stores.
 * Each test first calls start, which copies the sample data, appends any extra records, writes
 * them to a temp file and starts an AppRun on it. Every other helper uses the run field, so start
 * must come first. The helpers clubPage, eventOf and myEvents log in and tap through to a screen,
 * and records and record read the server's stored rows back. Times are built relative to the
 * current day by day and pick, so the expectations hold on any run date.
 */
package com.dalsatec.hendry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import backend.BackendServer;

import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;

/** Club events, from a club's page, a message, my events and the calendar. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

	/**
	 * Used both to build the seed data and to parse the server's answers in records.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();

	/**
	 * Set by start and stopped by tearDown after each test.
	 */
	private AppRun run;

	/** The backend with the sample data, plus records given as pairs of kind and JSON (quotes written as '). */
	private void start(String... kindAndRecord) throws IOException {
		// The sample data is treated as an object whose top-level fields are arrays of records,
		// one array per kind.
		ObjectNode data = (ObjectNode) JSON.readTree(BackendServer.sampleData());
		// Arguments come in pairs: the even index is the kind and the odd index is the record. An
		// odd-length list makes the last kind read one element past the end.
		for (int i = 0; i < kindAndRecord.length; i += 2) {
			// A kind that the sample data lacks gets an empty array first, so records of new kinds
			// can also be seeded.
			if (!data.has(kindAndRecord[i])) {
				data.putArray(kindAndRecord[i]);
			}
			((ArrayNode) data.get(kindAndRecord[i])).add(JSON.readTree(kindAndRecord[i + 1].replace('\'', '"')));
		}
		// AppRun is built from a file, so the data goes through a temp file. deleteOnExit removes
		// it when the JVM exits, not after each test.
		File file = File.createTempFile("events", ".json");
		file.deleteOnExit();
		JSON.writeValue(file, data);
		run = new AppRun(file);
	}

	/** The server's records of a kind whose fields have these values (pairs of name and value). */
	private List<JsonNode> records(String kind, Object... fieldAndValue) throws IOException {
		List<JsonNode> found = new ArrayList<JsonNode>();
		// The server's answer for a kind is a JSON array; each element is kept only if every given
		// field matches.
		for (JsonNode r : JSON.readTree(run.server.json(kind))) {
			boolean all = true;
			for (int i = 0; i < fieldAndValue.length; i += 2) {
				// Both sides are compared as text, so 2 and "2" match alike; a missing field
				// yields an empty string through path. With no pairs given, every record matches.
				all &= r.path((String) fieldAndValue[i]).asText().equals(String.valueOf(fieldAndValue[i + 1]));
			}
			// &= keeps the result false once any pair fails, even though later pairs are still
			// compared.
			if (all) {
				found.add(r);
			}
		}
		return found;
	}

	/**
	 * Requires exactly one match, so it also fails when duplicates exist. The failure message
	 * names the kind and the pairs.
	 */
	private JsonNode record(String kind, Object... fieldAndValue) throws IOException {
		List<JsonNode> found = records(kind, fieldAndValue);
		// Checked before get(0), so an empty list fails with the message instead of an index
		// error.
		assertEquals(kind + " " + java.util.Arrays.asList(fieldAndValue), 1, found.size());
		return found.get(0);
	}

	@After
	public void tearDown() {
		// run is still null when start threw before assigning it.
		if (run != null) {
			run.stop();
		}
	}

	/** Logged in as email, the page of a hot club, reached through the square. */
	private Activity clubPage(String email, String club) {
		// Navigation starts from home. The same password serves for each member these tests log in
		// as.
		run.home();
		Login.as(run, email, "123456");
		run.tap(R.id.llTjjlb);
		run.tap(R.id.hotClub);
		run.tap(club);
		run.tap(R.id.btn_ok);
		// The test fails here, rather than on a later tap, when the club page was not reached.
		assertTrue(run.current() instanceof ClubMainDetailActivity);
		return run.current();
	}

	/** An event's detail, from its club's events dialog. */
	private Activity eventOf(String email, String club, String title) {
		// Builds on clubPage: rl_event opens the club's list of events, and the title is tapped
		// within it.
		clubPage(email, club);
		run.tap(R.id.rl_event);
		run.tap(title);
		assertTrue(run.current() instanceof ClubEventDetailActivity);
		return run.current();
	}

	/** My events, opened by intent as a logged-in member. */
	private Activity myEvents(String email) {
		run.home();
		Login.as(run, email, "123456");
		// Opened by intent rather than by taps, after logging in.
		return run.open(new Intent(AppRun.app(), MyEventActivity.class));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Only the latest toast is kept, so each check must follow the action that raised it.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** "yyyy-MM-dd HH:mm" of today plus days, at hour:00. */
	private static String day(int days, int hour) {
		// Calendar.add rolls over month and year ends; for example, on the last day of a month
		// day(1, 10) gives the 1st of the next month at 10:00.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		// Seconds are left unset because the pattern does not print them.
		c.set(Calendar.MINUTE, 0);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
	}

	/** Opens the date-time picker of a time field, turns it to today plus days at hour:00 and sets it. */
	private void pick(int field, int days, int hour) {
		run.tap(field);
		// The tap on the field must open a dialog; otherwise this picks up an earlier dialog or
		// null.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		// The DatePicker takes a zero-based month, the same as Calendar.MONTH, so the values pass
		// straight through.
		c.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		((TimePicker) dialog.findViewById(R.id.timepicker)).setHour(hour);
		((TimePicker) dialog.findViewById(R.id.timepicker)).setMinute(0);
		// Confirms the dialog, which writes the chosen time into the field.
		run.tap("设置");
	}

	// ---- create ----

	@Test
	public void createAPickUpMatchFromTheClubPageForAChosenClub() throws IOException {
		// Covers the full pick-up form: title, both times through the pickers, address, phone and
		// a club chosen from the chooser, then checks the stored record and the created-events
		// tab.
		start();
		clubPage("xiaoli@example.com", "北京斯诺克圈");
		// The info button and then the event item open the add-event screen from the club page.
		run.tap(R.id.btnInfo);
		run.tap(R.id.tvEvent);
		Activity add = run.current();
		assertTrue(add instanceof AddEventActivity);
		run.type(R.id.et_add_event_yue_title, "周日海淀约球");
		pick(R.id.tv_add_event_yue_begin_time, 1, 10);
		pick(R.id.tv_add_event_yue_end_time, 1, 12);
		// The picker must write the time in the same "yyyy-MM-dd HH:mm" form that day produces.
		assertEquals(day(1, 10), text(add, R.id.tv_add_event_yue_begin_time));
		run.type(R.id.et_add_event_yue_address, "海淀乔氏台球");
		run.type(R.id.et_add_event_yue_phone, "13800000002");
		// The club field opens a club chooser. Its own info button returns with the tapped club
		// filled in.
		run.tap(R.id.et_add_event_yue_club);
		assertTrue(run.current() instanceof AllClubShowActivity);
		run.tap("北京斯诺克圈");
		run.tap(R.id.btnInfo);
		assertEquals("北京斯诺克圈", text(add, R.id.et_add_event_yue_club));
		// This second info tap is on the add screen and submits the form.
		run.tap(R.id.btnInfo);
		assertEquals("创建活动成功", toast());
		assertTrue(add.isFinishing());
		JsonNode e = record("event", "title", "周日海淀约球");
		// This form stores category "i"; the game form in the next test stores "g".
		assertEquals("i", e.get("category").asText());
		// The expected club, member and city values come from the sample data for the logged-in
		// member and the chosen club.
		assertEquals(2, e.get("clubId").asInt());
		assertEquals(2, e.get("memberId").asInt());
		assertEquals(day(1, 10), e.get("startDate").asText());
		assertEquals("020", e.get("city").asText());
		run.open(new Intent(AppRun.app(), MyEventActivity.class));
		run.tap("我创建的");
		assertTrue(run.shows("周日海淀约球"));
	}

	@Test
	public void anOrganizerCreatesAGameWithAPhoto() throws IOException {
		// Here the member opens the game form rather than the pick-up form.
		start();
		clubPage("guanfang@taiqiuhui.example", "台球会官方圈");
		run.tap(R.id.btnInfo);
		run.tap(R.id.tvEvent);
		Activity add = run.current();
		run.tap(R.id.btn_add_event_game);
		run.type(R.id.et_add_event_game_title, "官方九球公开赛");
		// Times are typed straight into the fields rather than set through the picker.
		run.type(R.id.tv_add_event_game_begin_time, day(3, 9));
		run.type(R.id.tv_add_event_game_end_time, day(3, 18));
		run.type(R.id.et_add_event_game_address, "朝阳星牌台球俱乐部");
		run.type(R.id.et_add_event_game_phone, "010-62000002");
		run.tap(R.id.btn_club_topic_publish_more_img);
		run.tap(R.id.txtcamera);
		// The next activity started for a result is the camera request that the photo menu sent.
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The reply is given as a camera would give it: an 8x8 bitmap in the "data" extra.
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// Lets the app handle the photo before the form is submitted.
		run.settle();
		run.tap(R.id.btnInfo);
		assertEquals("添加比赛成功,正在审核中", toast());
		JsonNode e = record("event", "title", "官方九球公开赛");
		assertEquals("g", e.get("category").asText());
		// The photo must be stored as a single detail named "pic".
		assertEquals(1, e.get("details").size());
		assertEquals("pic", e.get("details").get(0).get("name").asText());
	}

	@Test
	public void addEventChecksTitleTimesAndPhone() throws IOException {
		// Each submit here is refused with a toast for the first field that fails, in order: empty
		// title, start before now, end before start, then an empty phone.
		start();
		clubPage("xiaoli@example.com", "北京斯诺克圈");
		run.tap(R.id.btnInfo);
		run.tap(R.id.tvEvent);
		assertNull(run.view(R.id.ll_club_event_title));
		run.tap(R.id.btnInfo);
		assertEquals("标题不能为空", toast());
		run.type(R.id.et_add_event_yue_title, "周日约球");
		// A start time of yesterday trips the start-time rule even though the end time is in the
		// future.
		run.type(R.id.tv_add_event_yue_begin_time, day(-1, 10));
		run.type(R.id.tv_add_event_yue_end_time, day(1, 12));
		run.tap(R.id.btnInfo);
		assertEquals("起始时间必须大于当前时间", toast());
		// With the start moved to day 2 at 10:00, the end of day 1 at 12:00 now lies before it.
		run.type(R.id.tv_add_event_yue_begin_time, day(2, 10));
		run.tap(R.id.btnInfo);
		assertEquals("结束时间必须大于起始时间", toast());
		run.type(R.id.tv_add_event_yue_end_time, day(2, 12));
		run.type(R.id.et_add_event_yue_address, "海淀");
		run.type(R.id.et_add_event_yue_phone, "");
		run.tap(R.id.btnInfo);
		assertEquals("联系电话不能为空", toast());
		assertTrue(run.current() instanceof AddEventActivity);
		// The sample data holds two events, so the refused attempts stored nothing.
		assertEquals(2, run.server.count("event"));
	}

	// ---- edit ----

	@Test
	public void theOrganizerEditsHerEvent() throws IOException {
		// Only the title and end time are changed; the saved record is then checked by its id.
		start();
		Activity detail = eventOf("xiaoli@example.com", "北京斯诺克圈", "周六朝阳约球");
		// For the event's organizer, the info button on the detail opens the edit screen.
		run.tap(R.id.btnInfo);
		assertTrue(run.current() instanceof ModifyEventActivity);
		assertEquals("周六朝阳约球", text(run.current(), R.id.et_add_event_yue_title));
		run.type(R.id.et_add_event_yue_title, "周六朝阳斯诺克约球");
		run.type(R.id.tv_add_event_yue_end_time, day(2, 20));
		run.tap(R.id.btnInfo);
		assertEquals("修改活动成功", toast());
		// After saving, the edit screen closes back to the same detail instance.
		assertTrue(run.current() == detail);
		JsonNode e = record("event", "id", 1);
		assertEquals("周六朝阳斯诺克约球", e.get("title").asText());
		assertEquals(day(2, 20), e.get("endDate").asText());
	}

	// ---- detail ----

	@Test
	public void aMessageAboutAnEventOpensItsDetail() throws IOException {
		// Seeds a join notice addressed to the organizer that refers to event 1.
		start("message", "{'toMemberId':2,'category':'en','refMemberId':4,'refId':1,'message':'广州阿明报名了您的活动周六朝阳约球','content':'','crtDate':'${day} 09:00'}");
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		run.tap(R.id.btnMessage);
		run.tap("广州阿明报名了您的活动");
		Activity detail = run.current();
		assertTrue(detail instanceof ClubEventDetailActivity);
		assertEquals("周六朝阳约球", text(detail, R.id.tv_club_event_detail_title));
		assertEquals("朝阳星牌台球俱乐部", text(detail, R.id.tv_club_event_detail_places));
		assertEquals("约球", text(detail, R.id.tv_club_event_detail_game));
		assertEquals("北京小李", text(detail, R.id.tv_admin_name));
		// Splitting on '-' or space turns "yyyy-MM-dd HH:mm" into year, month, day and time, so
		// the shown time must start with year年month月day日time至.
		String[] start = record("event", "id", 1).get("startDate").asText().split("[- ]");
		assertTrue(text(detail, R.id.tv_club_event_detail_time).startsWith(start[0] + "年" + start[1] + "月" + start[2] + "日" + start[3] + "至"));
		// The logged-in member organizes this event, so the edit button shows.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btnInfo).getVisibility());
	}

	// ---- join ----

	@Test
	public void aMemberJoinsAnEventOnce() throws IOException {
		// The member does not organize this event, so the edit button is hidden.
		start();
		Activity detail = eventOf("xiaoli@example.com", "台球会官方圈", "官方斯诺克友谊赛");
		assertEquals(View.GONE, detail.findViewById(R.id.btnInfo).getVisibility());
		run.tap(R.id.rl_join);
		assertEquals("加入成功", toast());
		// A join must store one membership row and one notice to member 1.
		record("eventMember", "eventId", 2, "memberId", 2);
		record("message", "toMemberId", 1, "category", "en", "refId", 2);
		run.tap(R.id.rl_join);
		assertEquals("您已经报名", toast());
		// The repeated tap is refused and adds no second row.
		assertEquals(1, records("eventMember", "eventId", 2, "memberId", 2).size());
	}

	@Test
	public void joiningNeedsALoginAnOpenEventAndNoEarlierSignUp() throws IOException {
		// Seeds an event that ended three days ago, plus an earlier sign-up of member 2 to event
		// 2.
		start("event", "{'id':3,'title':'上周官方约球','category':'i','memberId':1,'clubId':1,'city':'010','place':'海淀','tel':'010-62000002','startDate':'${day-3} 14:00','endDate':'${day-3} 18:00','details':[]}",
				"eventMember", "{'eventId':2,'memberId':2}");
		// The club is reached without logging in, so the first join tap must ask for a login.
		run.home();
		run.tap(R.id.llTjjlb);
		run.tap(R.id.hotClub);
		run.tap("台球会官方圈");
		run.tap(R.id.btn_ok);
		run.tap(R.id.rl_event);
		run.tap("官方斯诺克友谊赛");
		Activity detail = run.current();
		run.tap(R.id.rl_join);
		assertTrue(run.current() instanceof LoginActivity);
		run.type(R.id.etYx, "xiaoli@example.com");
		run.type(R.id.etMm, "123456");
		run.tap(R.id.btnLogin);
		// After login the app returns to the same detail instance rather than opening a new one.
		assertTrue(run.current() == detail);
		run.tap(R.id.rl_join);
		assertEquals("您已经报名", toast());
		run.back();
		run.tap("官方斯诺克友谊赛");
		// A freshly opened detail shows the join button with the already-entered background.
		assertEquals(R.drawable.event_detail_entered, shadowOf(run.view(R.id.rl_join).getBackground()).getCreatedFromResId());
		run.tap(R.id.rl_join);
		assertEquals("您已经报名", toast());
		assertEquals(1, records("eventMember", "eventId", 2, "memberId", 2).size());
		run.back();
		run.tap("上周官方约球");
		run.tap(R.id.rl_join);
		// Joining the past event is refused, and no membership row is stored for it.
		assertEquals("该活动已过期", toast());
		assertEquals(0, records("eventMember", "eventId", 3).size());
	}

	// ---- organiser, host, photos, web page ----

	@Test
	public void callTheOrganizerSeeTheHostThePhotosAndTheWebPage() throws IOException {
		// Seeds a game with a phone number and one picture stored as an "xs" file.
		start("event", "{'id':3,'title':'官方九球表演赛','category':'g','memberId':1,'clubId':1,'city':'010','place':'海淀','tel':'13900000001','startDate':'${day+4} 09:00','endDate':'${day+4} 18:00','details':[{'name':'pic','value':'${base}/files/a.xs.jpg'}]}");
		Activity detail = eventOf("xiaoli@example.com", "台球会官方圈", "官方九球表演赛");
		TextView phone = (TextView) detail.findViewById(R.id.tv_club_event_detail_phone);
		// Only the app's own clickable spans are invoked; a URLSpan's onClick would try to open a
		// link.
		for (ClickableSpan link : ((Spanned) phone.getText()).getSpans(0, phone.length(), ClickableSpan.class)) {
			if (!(link instanceof URLSpan)) {
				link.onClick(phone);
			}
		}
		assertTrue(run.shows("您确定要拨打该电话吗?"));
		// the host drops intents for other apps; read the dialer's before it settles
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the confirm button posted, so the dial intent is started before it is
		// read.
		ShadowLooper.idleMainLooper();
		Intent dial = shadowOf(AppRun.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());

		run.tap(R.id.iv_club_event_detail);
		assertTrue(run.current() instanceof AlbumForGalleryActivity);
		// The gallery gets the larger copy: ".../a.xs.jpg" shown in the detail becomes
		// ".../a.origin.jpg".
		assertEquals(run.server.getBaseUrl() + "/files/a.origin.jpg", run.current().getIntent().getStringArrayExtra("gallery")[0]);
		run.back();
		run.tap(R.id.rl_host);
		assertTrue(run.current() instanceof MemberDetailActivity);
		assertTrue(run.shows("台球会官方"));
		run.back();
		run.tap(R.id.rl_detail);
		assertTrue(run.current() instanceof EventDetailWebView);
		WebView page = (WebView) run.current().findViewById(R.id.webView);
		// The detail page is the server's portal page for event 3.
		assertEquals(run.server.getBaseUrl() + "/portal/events/3", shadowOf(page).getLastLoadedUrl());
	}

	// ---- news ----

	@Test
	public void theOrganizerPostsNewsThatTheEventsFeedShowsAndMembersPraise() throws IOException {
		// Posts news from the created-events tab, then finds it through the event's news screen
		// and praises it once.
		start();
		myEvents("xiaoli@example.com");
		run.tap("我创建的");
		run.tap(R.id.rl_add_new);
		assertTrue(run.current() instanceof CreateNewInfoActivity);
		// An empty post is refused with a toast.
		run.tap(R.id.btnInfo);
		assertEquals("内容不能为空", toast());
		run.type(R.id.et_publish_topic, "本周六的约球改到三楼");
		run.tap(R.id.btnInfo);
		assertEquals("添加资讯成功", toast());
		// The news is stored as an entry of kind "d" with value 1, tying it to event 1.
		JsonNode news = record("entry", "content", "本周六的约球改到三楼", "entry", "d", "value", 1);

		assertTrue(run.current() instanceof MyEventActivity);
		run.tap("周六朝阳约球");
		run.tap(R.id.rl_new);
		assertTrue(run.current() instanceof EventInfoActivity);
		assertTrue(run.shows("本周六的约球改到三楼"));
		run.tap(R.id.ll_phrase);
		// One tap stores one praise keyed by the news id, and the shown count becomes "1".
		assertEquals(1, records("praise", "projectId", news.get("id").asLong()).size());
		assertEquals("1", text(run.current(), R.id.tv_phrase_count));
	}

	@Test
	public void membersVoteInAnEventsNews() throws IOException {
		// Seeds event 1's news with two options, ids 901 and 902.
		start("entry", "{'entry':'d','value':1,'content':'周六几点开始？','ownerId':2,'clubIds':[2],'details':[],'tagIds':[],'crtDate':'${day} 09:00',"
				+ "'votes':[{'id':901,'title':'下午两点','box':'s','eDate':'${day+2} 00:00'},{'id':902,'title':'下午三点','box':'s','eDate':'${day+2} 00:00'}]}");
		eventOf("aming@example.com", "北京斯诺克圈", "周六朝阳约球");
		run.tap(R.id.rl_new);
		// Voting with nothing chosen is refused.
		run.tap(R.id.tv_vote_public);
		assertEquals("请选择投票项", toast());
		run.tap("下午三点");
		run.tap(R.id.tv_vote_public);
		// The cast is stored against the chosen option's id.
		assertEquals(1, records("voteCast", "optionId", 902).size());
		assertTrue(run.shows("1票"));
	}

	// ---- comments ----

	@Test
	public void membersCommentOnAnEvent() throws IOException {
		// A comment written from the event's comment list must be stored and then shown on that
		// same list.
		start();
		eventOf("aming@example.com", "北京斯诺克圈", "周六朝阳约球");
		run.tap(R.id.rl_comment);
		Activity comments = run.current();
		assertTrue(comments instanceof EventCommentActivity);
		run.tap(R.id.rl_event_detail_buttom_write);
		assertTrue(run.current() instanceof CommentActivity);
		run.type(R.id.et_comment, "我也去，带上球杆");
		run.tap(R.id.btnInfo);
		// Stored as an entry comment with entry "e" pointing at event 1.
		assertEquals(1, records("entryComment", "entry", "e", "entryId", 1).size());
		assertTrue(run.current() == comments);
		assertTrue(run.shows("我也去，带上球杆"));
	}

	// ---- members ----

	@Test
	public void theMembersOfMyEvent() throws IOException {
		// Seeds member 4 as joined to event 1, so the member list holds the organizer and that
		// member.
		start("eventMember", "{'eventId':1,'memberId':4}");
		myEvents("xiaoli@example.com");
		run.tap("我创建的");
		run.tap(R.id.linMyEventListItemInterested);
		assertTrue(run.current() instanceof EventMemberListActivity);
		assertTrue(run.shows("北京小李"));
		assertTrue(run.shows("广州阿明"));
	}

	// ---- calendar ----

	@Test
	public void theCalendarShowsACitysEventsOfTheMonthAndTheWeekOfADay() throws IOException {
		// The calendar is reached through the no-data guide of a member who has no events.
		start();
		myEvents("aqiang@example.com");
		run.tap(R.id.btnNodataGuide);
		assertTrue(run.current() instanceof MainEventCalActivity);
		// Before a city is chosen, the calendar does not show this event.
		assertFalse(run.shows("官方斯诺克友谊赛"));
		run.tap(R.id.tv_club_event_place);
		run.tap("北京");
		String start = record("event", "id", 2).get("startDate").asText();
		// Characters 5 to 7 of "yyyy-MM-dd HH:mm" are the month; Calendar.MONTH is zero-based,
		// hence +1. One tap on the right arrow shows the next month, which the test relies on to
		// reach the event's month.
		if (Integer.parseInt(start.substring(5, 7)) != Calendar.getInstance().get(Calendar.MONTH) + 1) {
			run.tap(R.id.iv_club_event_right);
		}
		assertTrue(run.shows("官方斯诺克友谊赛"));
		// At first only games show; the ball button switches to pick-up events.
		assertFalse(run.shows("周六朝阳约球"));
		run.tap(R.id.btn_club_event_ball);
		assertTrue(run.shows("周六朝阳约球"));
		run.tap(R.id.btn_club_event_game);
		// Characters 8 to 10 are the day of the month.
		tapDay(run.current(), Integer.parseInt(start.substring(8, 10)));
		assertTrue(run.current() instanceof CalEventListActivity);
		assertTrue(run.shows("今天"));
		assertTrue(run.shows("官方斯诺克友谊赛"));
		// The info button on the day's list opens the add-event screen.
		run.tap(R.id.btnInfo);
		assertTrue(run.current() instanceof AddEventActivity);
		run.back();
		run.tap("官方斯诺克友谊赛");
		assertTrue(run.current() instanceof ClubEventDetailActivity);
	}

	/** Taps the calendar's cell of a day of the shown month (the cells of the months around it open nothing). */
	private void tapDay(Activity cal, int day) {
		// findViewsWithText matches text that contains the number, ignoring case, so "1" also
		// finds "10" and "21".
		ArrayList<View> cells = new ArrayList<View>();
		cal.getWindow().getDecorView().findViewsWithText(cells, String.valueOf(day), View.FIND_VIEWS_WITH_TEXT);
		for (View cell : cells) {
			// Only calendar cells whose text is exactly the day count. Once a tap has left the
			// calendar, no further matches are tapped, so a second cell with the same number
			// cannot open another screen.
			if (run.current() == cal && cell.getId() == R.id.tv_club_event_gv_item && ((TextView) cell).getText().toString().equals(String.valueOf(day))) {
				run.tap(cell);
			}
		}
	}

	// ---- my events ----

	@Test
	public void myEventsListsTheEventsIJoinedAndTheOnesICreated() throws IOException {
		// Seeds member 2's sign-up to event 2. The default tab lists joined events, and the second
		// tab lists created ones.
		start("eventMember", "{'eventId':2,'memberId':2}");
		myEvents("xiaoli@example.com");
		assertTrue(run.shows("官方斯诺克友谊赛"));
		run.tap("我创建的");
		assertTrue(run.shows("周六朝阳约球"));
		run.tap("周六朝阳约球");
		assertTrue(run.current() instanceof ClubEventDetailActivity);
		assertEquals("周六朝阳约球", text(run.current(), R.id.tv_club_event_detail_title));
	}

	// ---- sign-in page ----

	@Test
	public void theSignInPageLoadsFromThisMachine() throws IOException {
		start();
		run.home();
		// Opened directly by intent after going home.
		Activity sign = run.open(new Intent(AppRun.app(), ClubEventSignActivity.class));
		WebView page = (WebView) sign.findViewById(R.id.webView);
		assertEquals(AndroidServerFactory.getBaseUrl() + "/", shadowOf(page).getLastLoadedUrl());
		// The info button only raises a toast here.
		run.tap(R.id.btnInfo);
		assertEquals("签到", toast());
		// left with the back key, the page no longer listens for the page's loading state
		run.back();
		// After leaving, no receiver is still registered for the webview broadcast action.
		assertTrue(shadowOf(AppRun.app()).getReceiversForIntent(new Intent("com.dalsatec.broadcast.webview")).isEmpty());
	}
}
