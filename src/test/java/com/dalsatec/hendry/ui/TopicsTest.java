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

	private static void log(String s) {
		try {
			java.io.FileWriter w = new java.io.FileWriter("/tmp/topics/out.txt", true);
			w.write(s + "\n");
			w.close();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void explore() {
		run.home();
		run.view(R.id.rbTopis).performClick();
		run.settle();
		log("HOME0 " + run.texts());
		run.tap("你最喜欢哪种台球玩法");
		log("HOME " + run.texts());
		log("CUR0 " + run.current());
		log("CUR " + run.current() + " " + run.texts());
	}
}
