package com.dalsatec.hendry.ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.KeyEvent;

import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;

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
		System.out.println("SCRATCH " + what + " :: " + run.current().getClass().getSimpleName() + " " + run.texts() + " toast=" + ShadowToast.getTextOfLatestToast() + " n=" + ShadowToast.shownToastCount());
	}

	@Test
	public void explore() {
		Activity main = run.home();
		run.advance(2500);
		System.out.println("SCRATCH now " + System.currentTimeMillis());
		boolean r = main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		System.out.println("SCRATCH handled " + r + " finishing " + main.isFinishing());
		p("back1");
		run.settle();
		p("back1 settled");
		Login.as(run, "xiaoli@example.com", "123456");
		run.tap(R.id.btnMenu);
		run.tap("设置");
		run.tap(R.id.tv_setting_yjfk);
		run.type(R.id.edtFeedback, "太短了");
		run.tap(R.id.btnCommit);
		p("short");
		run.type(R.id.edtFeedback, "希望增加斯诺克比分直播功能");
		p("typed");
		run.tap(R.id.btnCommit);
		p("committed");
		System.out.println("SCRATCH fb " + run.server.json("feedback"));
	}
}
