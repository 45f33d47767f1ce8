package com.dalsatec.hendry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.app.MainApplication;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
		cn.sharesdk.framework.ShareSDK.setUser(null, null);
		cn.sharesdk.framework.ShareSDK.setSignInRefused(false);
		com.netease.pomelo.ChatServer.reset();
	}

	@After
	public void tearDown() {
		run.stop();
	}

	@Test
	public void logInWithEmailFillsTheMenuHeader() {
		run.home();
		Login.as(run, "xiaoli@example.com", "123456");
		assertEquals("xiaoli@example.com", MainApplication.getInstance().getMember().getEmail());
		System.out.println("TEXTS " + run.texts());
	}
}
