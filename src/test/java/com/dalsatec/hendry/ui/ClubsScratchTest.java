package com.dalsatec.hendry.ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;

@RunWith(RobolectricTestRunner.class)
public class ClubsScratchTest {
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		com.netease.pomelo.ChatServer.reset();
		run = new AppRun();
	}

	@After
	public void tearDown() {
		run.stop();
	}

	private void p(String what) {
		System.out.println("@@ " + what + " -> " + run.current() + " " + run.texts() + " toast=" + ShadowToast.getTextOfLatestToast());
	}

	private void tryStep(String name, Runnable r) {
		try {
			r.run();
			p(name);
		} catch (Throwable t) {
			System.out.println("@@ FAIL " + name + ": " + t);
			t.printStackTrace(System.out);
		}
	}

	@Test
	public void explore() {
		run.home();
		p("home");
		run.tap(R.id.llTjjlb);
		p("ground");
		tryStep("hotClub", new Runnable() { public void run() { run.tap(R.id.hotClub); } });
		tryStep("hotClub row", new Runnable() { public void run() { run.tap("北京斯诺克圈"); } });
		tryStep("back", new Runnable() { public void run() { run.back(); } });
		tryStep("back", new Runnable() { public void run() { run.back(); } });
		tryStep("offical", new Runnable() { public void run() { run.tap(R.id.officalClub); } });
		tryStep("back", new Runnable() { public void run() { run.back(); } });
		tryStep("good", new Runnable() { public void run() { run.tap(R.id.goodPeople); } });
		tryStep("back", new Runnable() { public void run() { run.back(); } });
		tryStep("nearby", new Runnable() { public void run() { run.tap(R.id.goodNearby); } });
		tryStep("back", new Runnable() { public void run() { run.back(); } });
		tryStep("hotTopic", new Runnable() { public void run() { run.tap(R.id.hotTopic); } });
		tryStep("back", new Runnable() { public void run() { run.back(); } });
		tryStep("newTopic", new Runnable() { public void run() { run.tap(R.id.newTopic); } });
		tryStep("club label", new Runnable() { public void run() { run.tap("台球会官方圈"); } });
		tryStep("back", new Runnable() { public void run() { run.back(); } });
		tryStep("back", new Runnable() { public void run() { run.back(); } });
		tryStep("search club", new Runnable() { public void run() { run.type(R.id.edtClubSearch, "斯诺克"); run.tap(R.id.search_club); } });
		tryStep("back", new Runnable() { public void run() { run.back(); } });
		tryStep("search man", new Runnable() { public void run() { run.type(R.id.edtClubSearch, "小李"); run.tap(R.id.search_man); } });
		tryStep("back", new Runnable() { public void run() { run.back(); } });
		tryStep("create", new Runnable() { public void run() { run.type(R.id.edtClubSearch, ""); run.tap(R.id.createClub); } });
	}
}
