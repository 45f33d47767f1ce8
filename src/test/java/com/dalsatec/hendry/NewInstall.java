package com.dalsatec.hendry;

import java.io.File;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Each start of the app under test is a new install: the folder a device gives the app for its databases
 * (where DatabaseHelper imports the city database) is made fresh before the first test and after each one.
 */
public class NewInstall extends RunListener {

	private static final File DATABASES = new File("/data/data/com.dalsatec.hendry/databases");

	@Override
	public void testRunStarted(Description description) {
		clean();
	}

	public static void clean() {
		delete(DATABASES);
		DATABASES.mkdirs();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
