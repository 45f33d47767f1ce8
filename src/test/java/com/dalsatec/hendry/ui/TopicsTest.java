package com.dalsatec.hendry.ui;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;

@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
		AppRun.app().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
			public void onActivityStopped(android.app.Activity a) {
				if (a.isFinishing()) {
					a.getWindow().getDecorView().setVisibility(android.view.View.GONE);
				}
			}
			public void onActivityCreated(android.app.Activity a, android.os.Bundle b) {}
			public void onActivityStarted(android.app.Activity a) {}
			public void onActivityResumed(android.app.Activity a) {}
			public void onActivityPaused(android.app.Activity a) {}
			public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle b) {}
			public void onActivityDestroyed(android.app.Activity a) {}
		});
		org.robolectric.Robolectric.setupContentProvider(Gallery.class, "media");
	}

	public static class Gallery extends android.content.ContentProvider {
		static java.util.Map<String, String> files = new java.util.HashMap<String, String>();
		public boolean onCreate() { return true; }
		public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] { android.provider.MediaStore.Images.ImageColumns.DATA });
			c.addRow(new Object[] { files.get(uri.getLastPathSegment()) });
			return c;
		}
		public String getType(android.net.Uri uri) { return "image/jpeg"; }
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
		public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
		public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	private void pick(String name) throws Exception {
		java.io.File f = new java.io.File(AppRun.app().getCacheDir(), name + ".jpg");
		java.io.FileOutputStream out = new java.io.FileOutputStream(f);
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Gallery.files.put(name, f.getAbsolutePath());
		org.robolectric.Shadows.shadowOf(run.current()).receiveResult(new android.content.Intent(android.content.Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.parse("content://media/external/images/media/" + name)));
		run.settle();
	}

	private void tapTag(String name) {
		android.widget.GridView g = run.view(R.id.gridView);
		for (int i = 0; i < g.getChildCount(); i++) {
			android.widget.TextView t = (android.widget.TextView) g.getChildAt(i).findViewById(R.id.topic_tag_name);
			if (t.getText().toString().equals(name)) {
				run.tap(t);
				return;
			}
		}
		throw new AssertionError("no tag " + name);
	}

	@After
	public void tearDown() {
		run.stop();
	}

	private static void log(String s) {
		try {
			java.io.FileWriter w = new java.io.FileWriter("/tmp/topics/out.txt", true);
			w.write(s + "\n");
			w.close();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void p(String what) {
		log(what + " :: " + run.current().getClass().getSimpleName() + " " + run.texts() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void explore() {
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		run.view(R.id.rbTopis).performClick();
		run.settle();
		run.tap("你最喜欢哪种台球玩法");
		p("detail");
		android.view.ViewGroup votes = run.view(R.id.ll_club_topic_item_vote);
		run.tap(R.id.tv_vote_public);
		p("vote none");
		run.tap(votes.getChildAt(1).findViewById(R.id.rl_whole));
		run.tap(R.id.tv_vote_public);
		p("voted");
		run.tap(R.id.iv_topic_detail_gxq);
		p("praised");
		run.tap(R.id.btnCollect);
		p("collected");
		log("COLL " + run.server.json("topicCollect"));
		run.tap(R.id.btnCollect);
		p("uncollect?");
		run.tap("确定");
		log("COLL " + run.server.json("topicCollect"));
		run.tap(R.id.btnInfo);
		p("share");
		run.tap("新浪微博");
		p("shared");
		run.tap(R.id.rl_event_detail_buttom_write);
		p("comment");
		run.tap(R.id.btnInfo);
		p("comment empty");
		run.type(R.id.et_comment, "九球最好玩了");
		run.tap(R.id.btnInfo);
		p("commented");
		run.tap("回复");
		p("reply");
		run.type(R.id.et_comment, "同意");
		run.tap(R.id.btnInfo);
		p("replied");
		for (String k : new String[] { "voteCast", "praise", "topicCollect", "entryComment", "topicRead" }) {
			log(k + " " + run.server.json(k));
		}
	}

	@Test
	public void explore2() throws Exception {
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		run.tap(R.id.llPublish);
		p("publish");
		run.tap(R.id.btnInfo);
		p("publish empty");
		run.type(R.id.et_publish_topic, "今天练了两个小时斯诺克");
		run.tap(R.id.btnInfo);
		p("publish noclub");
		tapTag("斯诺克");
		tapTag("九球");
		tapTag("中式八球");
		tapTag("技术交流");
		p("4 tags");
		run.tap(R.id.rlShareTO);
		p("picker");
		run.tap("北京斯诺克圈");
		p("picked");
		run.tap(R.id.btnInfo);
		p("back with club");
		run.tap(R.id.btn_express);
		p("express");
		run.tap(R.id.btn_one);
		p("camera dialog");
		run.tap("从相册选择");
		pick("a1");
		p("picked a1");
		for (int i = 2; i <= 5; i++) {
			run.tap(R.id.btn_club_topic_publish_more_img);
			run.tap("从相册选择");
			pick("a" + i);
		}
		p("five");
		run.tap(R.id.btn_one);
		run.tap("从相册选择");
		p("sixth");
		run.tap(R.id.btnInfo);
		p("published");
		log("entry " + run.server.json("entry"));
		run.tap(R.id.btnMenu);
		p("menu");
		run.tap(run.current().getResources().getStringArray(R.array.menu_tittle_array)[4]);
		p("collection");
		run.tap(R.id.btn_area_right);
		p("rooms");
	}

	@Test
	public void explore3() throws Exception {
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		run.tap(R.id.llTjjlb);
		p("ground");
		run.tap(R.id.hotTopic);
		p("hot");
		run.tap("你最喜欢哪种台球玩法");
		p("hot detail");
		run.back();
		run.tap(R.id.btnInfo);
		p("hot publish");
		run.tap(R.id.rlShareTO);
		p("hot picker");
		run.back();
		run.back();
		p("hot back");
		run.back();
		run.tap(R.id.newTopic);
		p("new");
		run.back();
		run.back();
		p("main0");
		run.tap(R.id.llTjjlb);
		run.tap(R.id.hotClub);
		run.tap("北京斯诺克圈");
		run.tap(R.id.btn_ok);
		p("club");
		run.tap(R.id.rl_topic);
		p("club topics");
		run.tap("关闭");
		run.tap(R.id.btnInfo);
		p("club pop");
		run.tap(R.id.tvTopic);
		p("club publish");
		run.back();
		run.back();
		run.back();
		p("main?");
		run.tap(R.id.btnMenu);
		run.tap(R.id.llTopics);
		p("profile");
		run.tap(R.id.btn_publish_topic);
		p("profile publish");
		run.tap(R.id.rlShareTO);
		p("profile picker");
	}
}
