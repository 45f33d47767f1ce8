/*
 * Checks the app's start with the device located in 北京: the guide on a first run, the home screen
 * on later runs, switching the city from the side menu, and opening and closing that menu. The
 * location property is set once for the class and cleared after it, and each test gets its own
 * AppRun from setUp that tearDown stops. After run.home() the app is past the guide, so a later
 * launch() goes straight to MainActivity.
 */
package com.dalsatec.hendry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.app.MainApplication;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/** The start on a device that has a fix in 北京. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private AppRun run;

	@BeforeClass
	public static void locateInBeijing() {
		// the device's fix, read when the app starts
		System.setProperty("hendry.location", "39.91,116.40,北京");
	}

	@AfterClass
	public static void noFix() {
		// Cleared so the fix does not carry into other test classes.
		System.clearProperty("hendry.location");
	}

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
	}

	@After
	public void tearDown() {
		run.stop();
	}

	@Test
	public void firstRunShowsTheGuideThenTheHomeScreenWithTheNews() {
		assertTrue(run.launch() instanceof GuideActivity);
		run.tap(R.id.imGuide_One);
		run.tap(R.id.imGuide_Two);
		run.tap(R.id.imGuide_Three);
		run.tap(R.id.btnOk);
		assertTrue(run.current() instanceof MainActivity);
		assertTrue(run.shows("北京业余九球联赛报名开始"));
		// The city comes from the third field of the property.
		assertEquals("北京", MainApplication.getInstance().city);
	}

	@Test
	public void laterRunGoesStraightToTheHomeScreen() {
		run.home();
		assertTrue(run.launch() instanceof MainActivity);
		assertTrue(run.shows("斯诺克世界公开赛在上海开幕"));
	}

	@Test
	public void aMemberSwitchesTheCityInTheMenu() {
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		run.tap(R.id.btnMenu);
		run.tap(R.id.rl_address);
		run.tap("广东");
		run.tap("广州");
		assertEquals("广州", ((TextView) run.view(R.id.tv_address)).getText().toString());
		// Picking 广东 and then 广州 changes both the menu label and the app-wide cityCode, 020 for
		// 广州.
		assertEquals("020", MainApplication.getInstance().cityCode);
	}

	@Test
	public void theSideMenuOpensAndCloses() {
		SlidingFragmentActivity main = (SlidingFragmentActivity) run.home();
		assertFalse(main.getSlidingMenu().isMenuShowing());
		run.tap(R.id.btnMenu);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		// The open menu shows the first entry of the menu_tittle_array resource.
		assertTrue(run.shows(main.getResources().getStringArray(R.array.menu_tittle_array)[0]));
		// The menu is closed by calling showContent directly, not by a tap; the check comes only
		// after run.settle().
		main.getSlidingMenu().showContent();
		run.settle();
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}
}
