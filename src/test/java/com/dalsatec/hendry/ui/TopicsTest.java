/*
 * Exercises topics end to end through AppRun: a topic's detail, praising, voting, commenting,
 * collecting and sharing, publishing topics and polls with their input checks, drafts, the
 * collection screen, the picture gallery, video and links. setUp starts the run on a data file
 * that merges extra entries, praises, a collected room and 16 comments into the backend's sample
 * data, and registers Pictures under the "media" authority so picked pictures resolve to files.
 * Helpers chain: openPoll logs in, switches to the topic tab and opens the poll, while pick and
 * publish go through choose, which writes a small JPEG and hands it back to the current activity.
 * Server effects are checked through run.server counts and the last record of a kind.
 */
package com.dalsatec.hendry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;

/** Topics, from the app's start. Member 北京小李 (xiaoli) is in the club 北京斯诺克圈. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

	/**
	 * Titles tapped by text: POLL comes from the sample data, TIPS and VIDEO from data().
	 */
	private static final String POLL = "你最喜欢哪种台球玩法";
	private static final String TIPS = "九球开球技巧分享";
	private static final String VIDEO = "斯诺克单杆147集锦";

	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun(data());
		Robolectric.setupContentProvider(Pictures.class, "media");
	}

	@After
	public void tearDown() {
		run.stop();
	}

	/**
	 * The sample data plus a topic with two pictures and a link (praised twice, 16 comments), a video topic
	 * (both older than the sample topics) and a room 北京小李 collected.
	 */
	private static File data() throws Exception {
		ObjectMapper m = new ObjectMapper();
		ObjectNode d = (ObjectNode) m.readTree(BackendServer.sampleData());
		// Written with single quotes and turned into double quotes before parsing, so no text here
		// may hold a quote; the ${...} placeholders stay as literal text in the file.
		ObjectNode more = (ObjectNode) m.readTree(("{'entry': ["
				+ "{'id': 3, 'ownerId': 3, 'clubIds': [3], 'tagIds': [2], 'votes': [], 'ref': 0, 'crtDate': '${day-3} 10:00',"
				+ " 'details': [{'name': 'pic', 'value': '${base}/upload/k1.jpg'}, {'name': 'pic', 'value': '${base}/upload/k2.jpg'}]},"
				+ "{'id': 4, 'ownerId': 1, 'clubIds': [1], 'tagIds': [1], 'votes': [], 'ref': 0, 'crtDate': '${day-3} 11:00', 'name': '" + VIDEO
				+ "', 'content': '" + VIDEO + "', 'details': [{'name': 'video', 'value': '${base}/upload/v147.mp4'}, {'name': 'thumbnail', 'value': '${base}/upload/v147.jpg'}]}],"
				+ "'praise': [{'entry': 'd', 'projectId': 3, 'memberId': 1}, {'entry': 'd', 'projectId': 3, 'memberId': 4}],"
				+ "'placeCollect': [{'placeId': 3, 'memberId': 2}], 'entryComment': []}").replace('\'', '"'));
		// Entry 3 gets the same name and content, whose URL in parentheses is the link
		// aLinkInATopicOpensItsWebPage clicks.
		String tips = TIPS + "，详见(${base}/portal/news/1)";
		((ObjectNode) more.get("entry").get(0)).put("name", tips);
		((ObjectNode) more.get("entry").get(0)).put("content", tips);
		// 16 level-1 comments on entry 3 at 10:11 to 10:26; with a first page of 15, the oldest,
		// 第1楼, is reached only after loading more.
		for (int i = 1; i <= 16; i++) {
			((ArrayNode) more.get("entryComment")).add(m.readTree(("{'entry': 'd', 'entryId': 3, 'memberId': 4, 'level': 1, 'content': '第" + i
					+ "楼', 'crtDate': '${day-2} 10:" + (10 + i) + "'}").replace('\'', '"')));
		}
		// Each key here replaces the sample's array of that key; where the sample has one, its
		// items are appended after these, so the extra items come first.
		Iterator<Map.Entry<String, JsonNode>> it = more.getFields();
		while (it.hasNext()) {
			Map.Entry<String, JsonNode> kind = it.next();
			if (d.has(kind.getKey())) {
				((ArrayNode) kind.getValue()).addAll((ArrayNode) d.get(kind.getKey()));
			}
			d.put(kind.getKey(), kind.getValue());
		}
		File f = File.createTempFile("topics", ".json");
		f.deleteOnExit();
		m.writeValue(f, d);
		return f;
	}

	/** The device's gallery: answers a picked picture's Uri with its file. */
	public static class Pictures extends ContentProvider {
		/**
		 * Static, so it lasts across tests: maps the last segment of a picked Uri to the JPEG's
		 * absolute path, and a later pick of the same name overwrites the entry.
		 */
		static final Map<String, String> FILES = new HashMap<String, String>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * Whatever the projection, answers one row with a single DATA column holding the file
		 * path, or null for a name never registered.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.DATA });
			c.addRow(new Object[] { FILES.get(uri.getLastPathSegment()) });
			return c;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * Writes are not supported: insert gives null, and delete and update report 0 rows.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The user picks a small picture in the gallery the screen opened (从相册选择). */
	private void pick(String name) throws Exception {
		choose(name);
		run.settle();
	}

	/** The gallery hands the picture back; the screen's upload of it may still run. */
	private void choose(String name) throws Exception {
		// An 8x8 ARGB bitmap compressed as JPEG at quality 90 into the app's cache directory as
		// name.jpg.
		File f = new File(AppRun.app().getCacheDir(), name + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Registered before the result is delivered, since the screen's query for the Uri reads
		// FILES.
		Pictures.FILES.put(name, f.getAbsolutePath());
		// receiveResult looks up the request code of a started intent that matches this
		// ACTION_PICK, so the screen must have opened the gallery first; the data Uri's last
		// segment is the name that Pictures maps back to the file.
		shadowOf(run.current()).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/" + name)));
	}

	private void login() {
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
	}

	/** The home screen's topic tab (a radio button in the list's header). */
	private void topicTab(int tab) {
		// The radio button is clicked directly rather than through run.tap, and the run settles
		// before returning.
		run.view(tab).performClick();
		run.settle();
	}

	private void openPoll() {
		// Login comes first because praising, voting, commenting and collecting on the poll need a
		// member.
		login();
		topicTab(R.id.rbTopis);
		run.tap(POLL);
	}

	private void tapIn(int container, String text) {
		ViewGroup group = run.view(container);
		for (int i = 0; i < group.getChildCount(); i++) {
			// A TextView child is used itself, any other child must hold a topic_tag_name
			// TextView; the first whose text equals the label is tapped.
			TextView t = (TextView) (group.getChildAt(i) instanceof TextView ? group.getChildAt(i) : group.getChildAt(i).findViewById(R.id.topic_tag_name));
			if (t.getText().toString().equals(text)) {
				run.tap(t);
				return;
			}
		}
		// No child with that text fails the test, naming the text.
		throw new AssertionError("no " + text);
	}

	private void tapDialogButton() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run.settle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private JsonNode last(String kind) throws Exception {
		// The server's records of a kind parse to a JSON array; its last element is the newest
		// record.
		JsonNode all = new ObjectMapper().readTree(run.server.json(kind));
		return all.get(all.size() - 1);
	}

	/** From the home screen: writes a topic with photos for 北京斯诺克圈 and publishes it. */
	private void publish(String text, int photos) throws Exception {
		run.tap(R.id.llPublish);
		run.type(R.id.et_publish_topic, text);
		// Photos are named p0, p1 and so on, so a later call overwrites the files of an earlier
		// one.
		for (int i = 0; i < photos; i++) {
			run.tap(R.id.btn_one);
			run.tap("从相册选择");
			pick("p" + i);
		}
		run.tap(R.id.rlShareTO);
		run.tap("北京斯诺克圈");
		// the club picker's 确定, then 发布
		run.tap(R.id.btnInfo);
		run.tap(R.id.btnInfo);
	}

	// ---- a topic's detail ----

	@Test
	public void topicDetailShowsContentPicturesPraisersAndCommentsPageByPage() throws Exception {
		login();
		run.tap(R.id.llTjjlb);
		run.tap(R.id.hotTopic);
		run.tap(TIPS);
		assertTrue(run.current() instanceof TopicDetailActivity);
		assertTrue(run.shows(TIPS) && run.shows("点击进入") && run.shows("上海九球会") && run.shows("上海阿强"));
		assertEquals(View.VISIBLE, run.view(R.id.tv_detail_muiti).getVisibility());
		// Members 1 and 4 praised entry 3 in data(), so the praise row has two children.
		assertEquals(2, ((ViewGroup) run.view(R.id.ll_topic_detail_phrase)).getChildCount());
		ListView comments = run.view(R.id.lv_topic_detail_comment);
		// 15 of the 16 comments load first; ll_more_click loads the 16th.
		assertEquals(15, comments.getAdapter().getCount());
		assertFalse(run.shows("第1楼"));
		run.tap(R.id.ll_more_click);
		assertEquals(16, comments.getAdapter().getCount());
		assertTrue(run.shows("第1楼"));
		// Opening the detail records a read of entry 3 by member 2, the logged-in member.
		assertTrue(run.server.json("topicRead").contains("\"entryId\":3,\"memberId\":2"));
	}

	@Test
	public void praiseATopicOnlyOnce() throws Exception {
		openPoll();
		run.tap(R.id.iv_topic_detail_gxq);
		assertEquals("+1", toast());
		// The poll has no praises before this one, so the row has a single child.
		assertEquals(1, ((ViewGroup) run.view(R.id.ll_topic_detail_phrase)).getChildCount());
		assertEquals(2, last("praise").get("projectId").asInt());
		run.tap(R.id.iv_topic_detail_gxq);
		assertEquals("您已经赞过了", toast());
		// Three praise records: the two from data() and this one; the second tap adds none.
		assertEquals(3, run.server.count("praise"));
	}

	@Test
	public void voteInAPollOnceAndOnlyWithAChoice() throws Exception {
		openPoll();
		run.tap(R.id.tv_vote_public);
		// Voting with no option chosen only toasts and records nothing.
		assertEquals("请选择投票项", toast());
		ViewGroup options = run.view(R.id.ll_club_topic_item_vote);
		// The second option, index 1, which the server records as optionId 2.
		run.tap(options.getChildAt(1).findViewById(R.id.rl_whole));
		run.tap(R.id.tv_vote_public);
		assertEquals("投票成功", toast());
		// With one vote, the chosen option shows 1票 at 100%.
		assertTrue(run.shows("1票") && run.shows("100%"));
		assertEquals(2, last("voteCast").get("optionId").asInt());
		run.tap(R.id.tv_vote_public);
		assertEquals("您已经投过票了", toast());
		assertEquals(1, run.server.count("voteCast"));
	}

	@Test
	public void commentWithAPhotoThenReplyToIt() throws Exception {
		openPoll();
		run.tap(R.id.rl_event_detail_buttom_write);
		run.tap(R.id.btn_pic);
		run.tap("从相册选择");
		pick("c1");
		run.type(R.id.et_comment, "九球最好玩了");
		run.tap(R.id.btnInfo);
		assertEquals("评论成功", toast());
		assertTrue(run.current() instanceof TopicDetailActivity);
		assertTrue(run.shows("北京小李") && run.shows("九球最好玩了"));
		JsonNode comment = last("entryComment");
		// The photo is uploaded before the comment goes out, so its thumbnail holds an /upload/
		// path.
		assertTrue(comment.get("thumbnail").asText().contains("/upload/"));
		run.tap("回复");
		run.type(R.id.et_comment, "同意楼上");
		run.tap(R.id.btnInfo);
		assertTrue(run.shows("同意楼上"));
		JsonNode reply = last("entryComment");
		assertEquals(2, reply.get("level").asInt());
		// The reply is level 2 and its refId is the id of the comment it answers.
		assertEquals(comment.get("id"), reply.get("refId"));
	}

	@Test
	public void aCommentNeedsTextAndTakesOnePhoto() throws Exception {
		openPoll();
		run.tap(R.id.rl_event_detail_buttom_write);
		run.tap(R.id.btnInfo);
		assertEquals("请输入评论", toast());
		// Blank text counts as no text.
		run.type(R.id.et_comment, "   ");
		run.tap(R.id.btnInfo);
		assertEquals("请输入评论", toast());
		run.tap(R.id.btn_pic);
		run.tap("从相册选择");
		pick("c1");
		// A comment takes one picture; the second try toasts.
		run.tap(R.id.btn_pic);
		run.tap("从相册选择");
		assertEquals("已达到图片最大数", toast());
		// Still the 16 comments from data(), so none was sent.
		assertEquals(16, run.server.count("entryComment"));
	}

	@Test
	public void collectThenUncollectATopic() throws Exception {
		openPoll();
		run.tap(R.id.btnCollect);
		// Collecting the poll, entry 2, stores a record for member 2.
		assertTrue(run.server.json("topicCollect").contains("\"entryId\":2,\"memberId\":2"));
		// the screen now knows it is collected, also when opened again
		run.back();
		run.tap(POLL);
		run.tap(R.id.btnCollect);
		assertTrue(run.shows("您确定要取消改收藏"));
		tapDialogButton();
		// Confirming the dialog removes the record; the next tap collects again without asking.
		assertEquals(0, run.server.count("topicCollect"));
		run.tap(R.id.btnCollect);
		assertEquals(1, run.server.count("topicCollect"));
	}

	@Test
	public void shareATopicToWeibo() {
		openPoll();
		run.tap(R.id.btnInfo);
		assertTrue(run.shows("分享到"));
		run.tap("新浪微博");
		// showedToast looks at every toast shown so far, not only the latest.
		assertTrue(ShadowToast.showedToast("分享成功"));
		assertFalse(run.shows("分享到"));
	}

	@Test
	public void aGuestIsSentToLogInToPraiseVoteCommentOrCollect() {
		run.home();
		topicTab(R.id.rbTopis);
		run.tap(POLL);
		// Each action in turn must lead to the login screen, and back returns to the poll for the
		// next.
		int[] actions = { R.id.iv_topic_detail_gxq, R.id.tv_vote_public, R.id.rl_event_detail_buttom_write, R.id.btnCollect };
		for (int action : actions) {
			run.tap(action);
			assertTrue(AppRun.idName(action), run.current() instanceof LoginActivity);
			run.back();
		}
		// Neither a vote nor a collection was recorded.
		assertEquals(0, run.server.count("voteCast") + run.server.count("topicCollect"));
	}

	// ---- publish ----

	@Test
	public void publishATopicWithTextEmoticonPhotosTagsAndAClub() throws Exception {
		login();
		run.tap(R.id.llPublish);
		run.type(R.id.et_publish_topic, "今天练了两个小时斯诺克");
		// The first emoticon of the grid is added to the text, and the stored content ends with
		// f000 for it.
		run.tap(R.id.btn_express);
		run.tap(((AdapterView<?>) run.view(R.id.gvPlanDetailEx)).getChildAt(0));
		tapIn(R.id.gridView, "斯诺克");
		tapIn(R.id.gridView, "技术交流");
		run.tap(R.id.btn_one);
		run.tap("从相册选择");
		pick("t1");
		// a second photo, taken off again before its upload returned, is not posted
		run.tap(R.id.btn_one);
		run.tap("从相册选择");
		// Inside the lock on the server object the second picture is chosen, child 1 of the image
		// row is clicked and the removal confirmed, idling only the main looper; run.settle()
		// follows once the lock is released.
		synchronized (AndroidServerFactory.getServer()) {
			choose("t2");
			((ViewGroup) run.view(R.id.ll_club_topic_publish_img)).getChildAt(1).performClick();
			ShadowLooper.idleMainLooper();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		run.settle();
		run.tap(R.id.rlShareTO);
		run.tap("北京斯诺克圈");
		// The first btnInfo confirms the club picker, after which the publish screen shows the
		// club; the second publishes.
		run.tap(R.id.btnInfo);
		assertTrue(run.texts().toString(), run.shows("北京斯诺克圈"));
		run.tap(R.id.btnInfo);
		assertEquals("发表成功", toast());
		assertTrue(run.current() instanceof MainActivity);
		JsonNode e = last("entry");
		assertEquals("今天练了两个小时斯诺克f000", e.get("content").asText());
		assertEquals("[2]", e.get("clubIds").toString());
		// The two tags are stored as ids 1 and 4, and the club as id 2.
		assertEquals("[1,4]", e.get("tagIds").toString());
		assertTrue(e.get("details").get(0).get("value").asText().contains("/upload/"));
		// A single detail: only the first photo was posted.
		assertEquals(1, e.get("details").size());
		topicTab(R.id.rbTopis);
		assertTrue(run.shows("今天练了两个小时斯诺克"));
	}

	@Test
	public void aTopicNeedsRealTextAClubAtMostThreeTagsAndFivePhotos() throws Exception {
		login();
		run.tap(R.id.llPublish);
		String[][] rules = { { "", "内容不能为空" }, { "斯诺克真好", "字数至少8个字" }, { "aaaaaaaaaa", "相同的字符" },
				{ "snooker is fun", "必须要有汉字" }, { "我爱打台球啊啊啊啊啊", "连续5个字符相同" }, { "我爱台球啊啊啊啊啊好", "连续5个字符相同" },
				{ "今天练了两个小时斯诺克", "发表话题必须至少选择一个圈子分享" } };
		// Each text is typed and published in turn; the toast must match, with the text as the
		// failure message.
		for (String[] rule : rules) {
			run.type(R.id.et_publish_topic, rule[0]);
			run.tap(R.id.btnInfo);
			assertEquals(rule[0], rule[1], toast());
		}
		tapIn(R.id.gridView, "斯诺克");
		tapIn(R.id.gridView, "九球");
		tapIn(R.id.gridView, "中式八球");
		tapIn(R.id.gridView, "约球");
		// The fourth tag is refused.
		assertEquals("标签最多只能选择3个", toast());
		for (int i = 0; i < 5; i++) {
			run.tap(R.id.btn_one);
			run.tap("从相册选择");
			pick("p" + i);
		}
		// After five photos the button to add more is gone from the screen.
		assertEquals(null, run.view(R.id.btn_club_topic_publish_more_img));
		run.tap(R.id.btn_one);
		run.tap("从相册选择");
		assertEquals("已达到图片最大数", toast());
		// The count stays at the 5 entries of data(), so nothing was published.
		assertEquals(5, run.server.count("entry"));
	}

	@Test
	public void aTopicLeftUnpublishedIsKeptAsADraft() {
		login();
		run.tap(R.id.llPublish);
		run.type(R.id.et_publish_topic, "周末约球有人吗");
		run.tap(R.id.btnBack);
		// Leaving with text opens a dialog, and its positive button leaves the screen with the
		// text kept.
		run.tap(R.id.topic_dialog_positive);
		assertTrue(run.current() instanceof MainActivity);
		run.tap(R.id.llPublish);
		// offered as the screen opens
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("您是否继续编辑话题？", ((TextView) offer.findViewById(R.id.topic_dialog_content)).getText().toString());
		run.tap(offer.findViewById(R.id.topic_dialog_positive));
		assertEquals("周末约球有人吗", ((TextView) run.view(R.id.et_publish_topic)).getText().toString());
	}

	@Test
	public void publishFromTheSquareAClubPageAndTheOwnProfile() throws Exception {
		login();
		// the square's hot topics: the title button
		run.tap(R.id.llTjjlb);
		run.tap(R.id.hotTopic);
		// The title button of the hot topics list opens the publish screen.
		run.tap(R.id.btnInfo);
		assertTrue(run.current() instanceof TopicPublishActivity);
		run.back();
		run.back();
		// a club page, reached without a club in the intent: the club is preset
		run.tap(R.id.hotClub);
		run.tap("北京斯诺克圈");
		run.tap(R.id.btn_ok);
		run.tap(R.id.btnInfo);
		// The club page leads to the publish screen with the club set, so publishing needs no club
		// picker.
		run.tap(R.id.tvTopic);
		run.type(R.id.et_publish_topic, "北京斯诺克圈周末活动报名");
		run.tap(R.id.btnInfo);
		assertEquals("发表成功", toast());
		assertEquals("[2]", last("entry").get("clubIds").toString());
		// Backs out at most five times, stopping once MainActivity is current.
		for (int i = 0; i < 5 && !(run.current() instanceof MainActivity); i++) {
			run.back();
		}
		// the own profile: the club picker opens
		run.tap(R.id.btnMenu);
		run.tap(R.id.llTopics);
		run.tap(R.id.btn_publish_topic);
		run.tap(R.id.rlShareTO);
		assertTrue(run.current() instanceof AllClubShowActivity);
		assertTrue(run.shows("加入的圈子"));
	}

	@Test
	@Config(qualifiers = "w360dp-h2000dp")
	public void publishAPoll() throws Exception {
		login();
		run.open(new Intent(AppRun.app(), VotePublishActivity.class).putExtra("sort", "app"));
		run.type(R.id.et_vote_title, "周末去哪里打球？");
		// Adding an option while the two starting rows are empty is refused.
		run.tap(R.id.ll_add_vote);
		assertEquals("每一项不能为空", toast());
		ListView options = run.view(R.id.lv_vote);
		((TextView) options.getChildAt(0).findViewById(R.id.tv_vote_add_item)).setText("朝阳");
		((TextView) options.getChildAt(1).findViewById(R.id.tv_vote_add_item)).setText("海淀");
		run.tap(R.id.ll_add_vote);
		// The list is fetched again after the third row is added.
		options = run.view(R.id.lv_vote);
		((TextView) options.getChildAt(2).findViewById(R.id.tv_vote_add_item)).setText("通州");
		run.tap(R.id.rb_vote_add_multi);
		tapIn(R.id.ll_club_vote_publish_tag, "约球");
		run.tap(R.id.btnInfo);
		assertEquals("截止日期不能为空", toast());
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, 7);
		pickDate(end);
		run.tap(R.id.btnInfo);
		assertEquals("添加投票成功", toast());
		JsonNode poll = last("entry");
		assertEquals(3, poll.get("votes").size());
		// rb_vote_add_multi stores each option with box "m".
		assertEquals("m", poll.get("votes").get(2).get("box").asText());
		assertEquals("通州", poll.get("votes").get(2).get("title").asText());
		assertEquals("[5]", poll.get("tagIds").toString());
		topicTab(R.id.rbTopis);
		assertTrue(run.shows("周末去哪里打球"));
		// The end date shows with month and day unpadded; Calendar months start at 0, hence the
		// +1.
		assertTrue(run.shows("截止日期:" + end.get(Calendar.YEAR) + "-" + (end.get(Calendar.MONTH) + 1) + "-" + end.get(Calendar.DAY_OF_MONTH)));
		// a vote in the older poll counts for that poll
		run.tap(POLL);
		run.tap(((ViewGroup) run.view(R.id.ll_club_topic_item_vote)).getChildAt(1).findViewById(R.id.rl_whole));
		run.tap(R.id.tv_vote_public);
		assertEquals("投票成功", toast());
		// The vote counts for the poll, entry 2, not for the poll just published.
		assertEquals(2, last("voteCast").get("entryId").asInt());
	}

	private void pickDate(Calendar day) {
		run.tap(R.id.tv_vote_final_date);
		((DatePicker) run.view(R.id.planDate)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		run.tap(R.id.btnPlanNewDateSure);
	}

	@Test
	public void aPollNeedsATitleFilledOptionsAndALaterEndDate() {
		login();
		run.open(new Intent(AppRun.app(), VotePublishActivity.class).putExtra("sort", "app"));
		run.tap(R.id.btnInfo);
		assertEquals("标题不能为空", toast());
		run.type(R.id.et_vote_title, "周末去哪里打球？");
		run.tap(R.id.btnInfo);
		assertEquals("投票选项不能为空", toast());
		ListView options = run.view(R.id.lv_vote);
		((TextView) options.getChildAt(0).findViewById(R.id.tv_vote_add_item)).setText("朝阳");
		((TextView) options.getChildAt(1).findViewById(R.id.tv_vote_add_item)).setText("海淀");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(day);
		// The picker refuses a past day at once.
		assertEquals("日期不能小于今天", toast());
		run.tap(R.id.btnInfo);
		// Publishing is still refused, since no valid end date was taken.
		assertEquals("截止日期不能小于当前时间", toast());
		// Rows 3 to 10 are added and filled, row i at index i-1, reaching ten; the eleventh add is
		// refused.
		for (int i = 3; i <= 10; i++) {
			run.tap(R.id.ll_add_vote);
			options = run.view(R.id.lv_vote);
			((TextView) options.getChildAt(i - 1).findViewById(R.id.tv_vote_add_item)).setText("选项" + i);
		}
		run.tap(R.id.ll_add_vote);
		assertEquals("投票项最多为10项", toast());
		// The count stays at the 5 entries of data().
		assertEquals(5, run.server.count("entry"));
	}


	@Test
	public void myCollectionShowsCollectedTopicsAndRooms() throws Exception {
		openPoll();
		run.tap(R.id.btnCollect);
		run.back();
		run.tap(R.id.btnMenu);
		run.tap("我的收藏");
		assertTrue(run.current() instanceof MyCollectionActivity);
		assertTrue(run.shows(POLL));
		// Praising from the collection list records a praise on the poll, entry 2.
		run.tap(R.id.btn_club_topic_item_phrase);
		assertEquals("+1", toast());
		assertEquals(2, last("praise").get("projectId").asInt());
		// The right tab lists collected rooms, the one collected in data(); the left tab returns
		// to topics.
		run.tap(R.id.btn_area_right);
		assertTrue(run.shows("浦东九球馆"));
		run.tap(R.id.btn_area_left);
		run.tap(POLL);
		assertTrue(run.current() instanceof TopicDetailActivity);
	}

	@Test
	public void aTopicsPicturesOpenInAGalleryToSwipeAndSave() throws Exception {
		login();
		publish("晒一下新买的球杆和球桌", 2);
		topicTab(R.id.rbTopis);
		run.tap("晒一下新买的球杆和球桌");
		assertEquals(View.VISIBLE, run.view(R.id.tv_detail_muiti).getVisibility());
		// Tapping the picture opens the gallery at the first of the two photos.
		run.tap(R.id.rl_topic_detail_img);
		assertTrue(run.current() instanceof AlbumForGalleryActivity);
		assertTrue(run.shows("1/2"));
		// a swipe ends on the next picture
		((AdapterView<?>) run.view(R.id.gallery)).setSelection(1);
		run.settle();
		assertTrue(run.shows("2/2"));
		run.tap(R.id.btnDownLoad);
		assertTrue(toast(), toast().startsWith("图片已保存到"));
		run.tap(R.id.btnModelBack);
		assertTrue(run.current() instanceof TopicDetailActivity);
	}

	@Test
	public void aVideoTopicPlaysInThePlayer() {
		run.home();
		// A guest may browse the video tab.
		topicTab(R.id.rbVideos);
		run.tap(VIDEO);
		assertEquals(View.VISIBLE, run.view(R.id.iv_video_tag).getVisibility());
		run.tap(R.id.rl_topic_detail_img);
		assertTrue(run.current() instanceof VideoPlayerActivity);
		// The player receives the URL of entry 4's video detail.
		assertTrue(run.current().getIntent().getStringExtra("url").endsWith("/upload/v147.mp4"));
		assertTrue(run.shows(VIDEO));
		assertEquals(View.GONE, run.current().findViewById(R.id.pb).getVisibility());
	}

	@Test
	public void aLinkInATopicOpensItsWebPage() {
		run.home();
		run.tap(R.id.llTjjlb);
		run.tap(R.id.hotTopic);
		run.tap(TIPS);
		TextView content = run.view(R.id.tv_club_topiv_detail_title);
		Spanned text = (Spanned) content.getText();
		// Calls the first ClickableSpan of the title, the link from data(), as a tap on it would.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
		run.settle();
		assertTrue(run.current() instanceof TopicWebView);
		// The web view loads the URL the link points to.
		assertTrue(shadowOf((WebView) run.view(R.id.webView)).getLastLoadedUrl().endsWith("/portal/news/1"));
	}
}
