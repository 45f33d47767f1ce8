package com.dalsatec.hendry.ui;

import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class HomeScratchTest {

	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
	}

	@After
	public void tearDown() {
		run.stop();
	}

	private void p(String what) {
		System.out.println("SCRATCH " + what + " :: " + run.current().getClass().getSimpleName() + " " + run.texts() + " toast=" + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void explore() {
		run.home();
		p("home");
		System.out.println("SCRATCH date " + java.util.Arrays.toString(Utils.getCurrentDate()) + " real " + new java.util.Date());
		run.tap("斯诺克世界公开赛在上海开幕");
		p("news");
		WebView wv = run.view(R.id.webView);
		System.out.println("SCRATCH url " + shadowOf(wv).getLastLoadedUrl());
		shadowOf(wv).performSuccessfulPageLoadClientCallbacks();
		run.settle();
		p("news loaded");
		run.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run.settle();
		p("back");
		run.tap(R.id.rbTopis);
		p("topics");
		run.tap(R.id.btnNewestFilter);
		p("filter");
		run.tap("同城");
		p("local");
		run.tap(R.id.rbHot);
		p("hot");
		run.tap(R.id.rbRecommend);
		p("rec");
		run.tap(R.id.iv_topic_sele_tag);
		p("tags");
		run.tap("九球");
		p("tagged");
		run.tap(R.id.rbVideos);
		p("videos");
		run.tap(R.id.btnDate);
		p("games");
		run.tap("斯诺克世界公开赛·上海站");
		p("gaming");
		run.tap(R.id.rlQb);
		p("sheet");
		run.back();
		p("back");
		run.tap(R.id.btnRecRoom);
		p("rooms");
		run.back();
		run.tap(R.id.btnMenu);
		run.tap("设置");
		p("settings");
		run.tap(R.id.tv_setting_qchc);
		p("clean");
		run.tap(R.id.tv_setting_about);
		p("about");
		run.back();
		run.back();
		p("back");
		run.tap(R.id.btnMenu);
		run.tap("应用推荐");
		p("apps");
		run.tap("台球计分器");
		p("app tap");
		run.back();
		run.tap(R.id.btnMenu);
		run.tap("版本检测");
		p("version");
		Login.as(run, "xiaoli@example.com", "123456");
		p("logged in");
		run.tap(R.id.btnMessage);
		p("messages");
		Activity main = run.current();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		p("back1");
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		System.out.println("SCRATCH finishing " + main.isFinishing());
	}
}
