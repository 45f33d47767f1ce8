package com.dalsatec.hendry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	private AppRun run;

	@BeforeClass
	public static void locateInBeijing() {
		System.setProperty("hendry.location", "39.91,116.40,北京");
	}

	@AfterClass
	public static void noFix() {
		System.clearProperty("hendry.location");
	}

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
		com.alipay.android.app.sdk.AliPay.setPaid(false);
	}

	@After
	public void tearDown() {
		run.stop();
	}

	private void games(String email) {
		run.home();
		if (email != null) {
			Login.as(run, email, "123456");
		}
		run.tap(R.id.llTjGame);
	}

	private void p(String tag) {
		System.out.println(tag + " " + run.current().getClass().getSimpleName() + " " + run.texts() + " toast " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void probeSingle() {
		games("xiaoli@example.com");
		run.tap(R.id.games_item_btn_join);
		p("S1");
		run.type(R.id.signup_edt_name, "李明");
		run.type(R.id.signup_edt_phone, "13800000002");
		run.tap(R.id.signup_btn);
		p("S2");
		run.tap(R.id.signup_rb_male);
		run.tap(R.id.signup_btn);
		p("S3");
		System.out.println("S3 store " + run.server.getStore().all("signUp"));
		run.tap(R.id.drawer_tv_sign);
		p("S4");
		run.tap(R.id.sign_sure_btn);
		p("S5");
		System.out.println("S5 store " + run.server.getStore().all("playerSign"));
		run.tap(R.id.btnHome);
		p("S6");
		run.tap(R.id.games_item_btn_join);
		p("S7");
	}

	@Test
	public void probeTeam() {
		games("aqiang@example.com");
		run.tap("筛选");
		run.tap(R.id.filter_rb_sh);
		run.tap("确认");
		run.tap(R.id.games_item_btn_join);
		p("T1");
		run.tap(R.id.signup_btn);
		p("T2");
		run.tap(R.id.signup_tv_leader);
		p("T3");
		run.type(R.id.signup_edt_name, "王强");
		run.type(R.id.signup_edt_phone, "13800000003");
		run.type(R.id.signup_edt_school, "上海九球队");
		run.tap(R.id.signup_rb_male);
		run.tap(R.id.signup_btn_add);
		p("T4");
		run.tap(R.id.signup_btn);
		p("T5");
		System.out.println("T5 store " + run.server.getStore().all("signUp"));
		run.tap(R.id.pay_btn);
		p("T6");
		com.alipay.android.app.sdk.AliPay.setPaid(true);
		run.tap(R.id.pay_btn);
		p("T7");
		System.out.println("T7 store " + run.server.getStore().all("signUp"));
	}

	@Test
	public void probeMine() {
		games("xiaoli@example.com");
		run.tap(R.id.games_btn_mine);
		p("M1");
		run.tap(R.id.games_item_btn_proc);
		p("M2");
		run.tap(R.id.drawer_tv_schedule);
		p("M3");
		run.tap(R.id.game_tv_confirm);
		p("M4");
		run.tap(R.id.check_sure_btn);
		p("M5");
		run.tap(R.id.player_signature);
		p("M6");
		run.tap(R.id.tablet_ok);
		p("M7");
		run.tap(R.id.drawer_tv_result);
		p("M8");
		run.tap(R.id.drawer_tv_table);
		p("M9");
		run.tap(R.id.drawer_tv_history);
		p("M10");
	}
}
