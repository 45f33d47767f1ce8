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
	}

	@After
	public void tearDown() {
		run.stop();
	}

	@Test
	public void explore() {
		run.home();
		run.tap(R.id.rbTopis);
		System.out.println("HOME " + run.texts());
		run.tap("你最喜欢哪种台球玩法");
		System.out.println("CUR " + run.current() + " " + run.texts());
	}
}
