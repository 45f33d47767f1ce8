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
public class EventScratchTest {
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
	}

	@After
	public void tearDown() {
		run.stop();
	}

	private void p(String s) {
		System.out.println("EVX " + s + " :: " + run.current() + " :: " + run.texts() + " toast=" + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void explore() {
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		p("home");
		run.tap(R.id.llTjjlb);
		p("ground");
		run.tap(R.id.hotClub);
		p("hot");
		run.tap("北京斯诺克圈");
		p("pop");
		run.tap(R.id.btn_ok);
		p("club");
		run.tap(R.id.rl_event);
		p("events dialog");
		run.tap("周六朝阳约球");
		p("detail");
		run.back();
		p("after back " + run.current().isFinishing());
		run.back();
		p("after back2");
		run.tap(R.id.btnInfo);
		p("popup");
		run.tap(R.id.tvEvent);
		p("add");
	}
}
