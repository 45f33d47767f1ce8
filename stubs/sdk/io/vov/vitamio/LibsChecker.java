/*
 * Stand-in for the Vitamio video library's native-library check (io.vov.vitamio.LibsChecker):
 * the libraries are always "there".
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	private LibsChecker() {
	}

	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
