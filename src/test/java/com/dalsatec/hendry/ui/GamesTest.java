package com.dalsatec.hendry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
		com.alipay.android.app.sdk.AliPay.setPaid(false);
	}

	@After
	public void tearDown() {
		run.stop();
	}

	@Test
	public void probeBrowse() {
		run.home();
		run.tap(R.id.llTjGame);
		System.out.println("P1 " + run.current() + " " + run.texts());
		run.tap("筛选");
		System.out.println("P2 " + run.texts());
		run.tap(R.id.filter_rb_bj);
		run.tap("确认");
		System.out.println("P3 " + run.texts());
		run.tap(R.id.games_item_btn_detail);
		System.out.println("P4 " + run.current() + " " + run.texts() + " toast " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void probeJoin() {
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		run.tap(R.id.llTjGame);
		System.out.println("J1 " + run.current() + " " + run.texts());
		run.tap(R.id.games_item_btn_join);
		System.out.println("J2 " + run.current() + " " + run.texts() + " toast " + ShadowToast.getTextOfLatestToast());
	}
}
