package com.dalsatec.hendry.ui;

import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/** Logs a member in as a user does it from the home screen: menu, avatar, the login form. */
public class Login {

	/**
	 * From MainActivity: opens the menu, taps the avatar, types e-mail and password, logs in, and closes
	 * the menu again; ends on MainActivity with the member logged in.
	 */
	public static void as(AppRun run, String email, String password) {
		if (!((SlidingFragmentActivity) run.current()).getSlidingMenu().isMenuShowing()) {
			run.tap(R.id.btnMenu);
		}
		run.tap(R.id.imgAvatar);
		if (!(run.current() instanceof LoginActivity)) {
			throw new AssertionError("the avatar did not open the login screen but " + run.current());
		}
		run.type(R.id.etYx, email);
		run.type(R.id.etMm, password);
		run.tap(R.id.btnLogin);
		if (!(run.current() instanceof MainActivity)) {
			throw new AssertionError("login as " + email + " did not come back to the home screen; screen shows " + run.texts());
		}
		run.tap(R.id.btnMenu);
	}
}
