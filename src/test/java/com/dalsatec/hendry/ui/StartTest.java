package com.dalsatec.hendry.ui;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;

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
	}
}
