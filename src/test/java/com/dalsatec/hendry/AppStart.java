package com.dalsatec.hendry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the backend stand-in with the sample data (or -Ddata=FILE), launches the app
 * from LuncherActivity and prints what the screen shows; with -Dsteps=FILE it then plays the user's steps, one a line:
 * "tap NAME" (a view by id name, else by its text), "type NAME TEXT", "back", "wait MS", and prints the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		String data = System.getProperty("data");
		AppRun run = data == null ? new AppRun() : new AppRun(new File(data));
		try {
			run.launch();
			print(run, "start");
			String steps = System.getProperty("steps");
			if (steps == null) {
				return;
			}
			for (String line : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) {
				String[] step = line.trim().split("\\s+", 3);
				if (step[0].equals("tap")) {
					tap(run, line.trim().substring(4).trim());
				} else if (step[0].equals("type")) {
					run.type(AppRun.id(step[1]), step.length > 2 ? step[2] : "");
				} else if (step[0].equals("back")) {
					run.back();
				} else if (step[0].equals("wait")) {
					run.advance(Long.parseLong(step[1]));
				} else {
					continue;
				}
				print(run, line.trim());
			}
		} finally {
			run.stop();
		}
	}

	private static void tap(AppRun run, String name) {
		try {
			run.tap(AppRun.id(name));
		} catch (IllegalArgumentException noSuchId) {
			run.tap(name);
		}
	}

	private static void print(AppRun run, String step) {
		System.out.println("== " + step + " -> " + run.current().getClass().getSimpleName());
		for (String text : run.texts()) {
			System.out.println("   " + text);
		}
	}
}
