package com.dalsatec.hendry;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import cn.sharesdk.framework.ShareSDK;

import com.alipay.android.app.sdk.AliPay;

import com.dalsatec.hendry.ui.GuideActivity;
import com.netease.pomelo.ChatServer;
import com.dalsatec.hendry.ui.LocationSelectActivity;
import com.dalsatec.hendry.ui.LuncherActivity;
import com.dalsatec.hendry.ui.MainActivity;

/**
 * The host of the app for tests and the start command, as Android would be: it starts the backend
 * stand-in, points the app at it, starts activities as the app asks, lets the app's tasks finish,
 * delivers the user's taps, typing and back presses, and reads what the screen shows.
 */
public class AppRun {

	public final BackendServer server;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

	public AppRun() throws IOException {
		this(BackendServer.sampleData());
	}

	public AppRun(File data) throws IOException {
		newProcess();
		server = BackendServer.start(data);
		System.setProperty("hendry.server.url", server.getBaseUrl());
		System.setProperty("hendry.signtable.url", server.getBaseUrl() + "/match/checktable");
	}

	/**
	 * Each test is a new install and a new process of the app, but Robolectric keeps the classes loaded:
	 * the app's static singletons and flags go back to their first values, and the in-process stand-ins start anew.
	 */
	private static void newProcess() {
		String[] classes = { "ui.GameDrawerFragment", "ui.MyGamesFragment", "ui.AllGamesFragment", "db.DateBaseUtil",
				"widget.ScrollOverListView", "widget.ScorllOverView" };
		try {
			for (String name : classes) {
				for (Field field : Class.forName("com.dalsatec.hendry." + name).getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
						field.setAccessible(true);
						field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		ChatServer.reset();
		AliPay.setPaid(false);
		ShareSDK.setUser(null, null);
		ShareSDK.setSignInRefused(false);
	}

	public void stop() {
		server.stop();
		NewInstall.clean();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the app from its launcher and follows it to the first screen that waits for the user. */
	public Activity launch() {
		open(new Intent(app(), LuncherActivity.class));
		for (int i = 0; i < 30 && current() instanceof LuncherActivity; i++) {
			advance(500);
		}
		return current();
	}

	/**
	 * A new install brought to the home screen as a user does it: the guide tapped through, then, where the
	 * device has no fix, 广州 picked from the city list.
	 */
	public Activity home() {
		launch();
		if (current() instanceof GuideActivity) {
			tap(R.id.imGuide_One);
			tap(R.id.imGuide_Two);
			tap(R.id.imGuide_Three);
			tap(R.id.btnOk);
		}
		if (current() instanceof LocationSelectActivity) {
			tap("广东");
			tap("广州");
		}
		return current();
	}

	/** Starts an activity by intent, as Android does for a screen that nothing in the app starts. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T open(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).pause().stop();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			stack.add(controller);
			controller.setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
		settle();
		return (T) current();
	}

	/** The current screen rebuilt as Android rebuilds it after a rotation: its state saved, a new instance made from it. */
	public Activity recreate() {
		stack.get(stack.size() - 1).recreate();
		settle();
		return current();
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Lets the clock run on by ms (delayed posts, polls), then settles. */
	public void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	/** Runs the main looper until the app's background work is done, following started and finished activities. */
	public void settle() {
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			boolean moved = follow();
			if (moved || busy()) {
				quiet = 0;
				sleep(10);
			} else {
				// a task just handed to its thread shows no frame yet: quiet only counts after a while
				quiet++;
				sleep(20);
			}
		}
	}

	private boolean follow() {
		boolean moved = false;
		Intent next;
		while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				continue;
			}
			open(next);
			moved = true;
		}
		while (stack.size() > 1 && current().isFinishing()) {
			// as Android orders it: the child pauses, the screen below comes back and takes the result, then the child ends
			ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
			Activity child = done.get();
			done.pause();
			ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
			top.restart();
			try {
				shadowOf(top.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
			} catch (RuntimeException notForResult) {
				// started with startActivity: no result to hand back
			}
			top.resume();
			done.stop();
			if (!(child instanceof MainActivity)) {
				// MainActivity's onDestroy ends the process
				done.destroy();
			}
			moved = true;
		}
		return moved;
	}

	/** The app's thread pools (AsyncTaskEx's tasks, ImageLoader's loads): busy from the moment a task is handed in. */
	private static final String[][] POOLS = { { "utils.AsyncTaskEx", "sExecutor" }, { "utils.ImageLoader", "executorService" } };

	private static boolean busy() {
		try {
			for (String[] pool : POOLS) {
				Field field = Class.forName("com.dalsatec.hendry." + pool[0]).getDeclaredField(pool[1]);
				field.setAccessible(true);
				ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(null);
				if (executor.getTaskCount() > executor.getCompletedTaskCount()) {
					return true;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith("com.dalsatec.")) {
					return true;
				}
			}
		}
		return false;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The windows of the current screen, topmost first: its dialogs and popups, then its activity's own. */
	public List<View> windows() {
		List<View> shown = new ArrayList<View>();
		View screen = current() == null ? null : current().getWindow().getDecorView();
		List<View> others = new ArrayList<View>();
		for (ActivityController<? extends Activity> controller : stack) {
			if (controller.get() != current()) {
				others.add(controller.get().getWindow().getDecorView());
			}
		}
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			for (Object root : new ArrayList<Object>((List<?>) views.get(instance))) {
				View view = (View) root;
				Activity owner = activityOf(view.getContext());
				if (view != screen && view.isShown() && (owner == null || owner == current()) && !others.contains(view)) {
					shown.add(0, view);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		if (screen != null && screen.isShown()) {
			shown.add(screen);
		}
		return shown;
	}

	private static Activity activityOf(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/** The texts the screen shows, topmost window first. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (View window : windows()) {
			collect(window, texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	public boolean shows(String text) {
		for (String shown : texts()) {
			if (shown.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The shown view with this id, in the topmost window that has one. */
	@SuppressWarnings("unchecked")
	public <T extends View> T view(int id) {
		for (View window : windows()) {
			View view = find(window, id);
			if (view != null) {
				return (T) view;
			}
		}
		return null;
	}

	private static View find(View view, int id) {
		if (!view.isShown()) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown text view whose text contains this, in the topmost window that has one. */
	public TextView viewWithText(String text) {
		for (View window : windows()) {
			TextView found = findText(window, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Scrolls the lists in this window, as the user does, until a row shows the text. */
	private TextView scrollTo(View view, String text) {
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			for (int last = -1; list.getLastVisiblePosition() > last;) {
				last = list.getLastVisiblePosition();
				list.setSelection(last);
				settle();
				TextView found = findText(list, text);
				if (found != null) {
					return found;
				}
			}
		} else if (view instanceof ViewGroup && view.isShown()) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = scrollTo(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static TextView findText(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void tap(int id) {
		View view = view(id);
		if (view == null) {
			throw new AssertionError("no view on screen with id " + idName(id) + "; screen shows " + texts());
		}
		tap(view);
	}

	public void tap(String text) {
		View view = viewWithText(text);
		for (View window : view == null ? windows() : new ArrayList<View>()) {
			view = scrollTo(window, text);
			if (view != null) {
				break;
			}
		}
		if (view == null) {
			throw new AssertionError("nothing on screen shows \"" + text + "\"; screen shows " + texts());
		}
		tap(view);
	}

	/** A tap as the user gives it: on the view, the nearest parent that takes clicks, or the list row it sits in. */
	public void tap(View view) {
		View target = view;
		while (target != null) {
			if (target.isClickable() && (target.hasOnClickListeners() || target instanceof CompoundButton)) {
				target.performClick();
				settle();
				return;
			}
			ViewParent parent = target.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(target);
				list.performItemClick(target, position, list.getItemIdAtPosition(position));
				settle();
				return;
			}
			target = parent instanceof View ? (View) parent : null;
		}
		view.performClick();
		settle();
	}

	public void type(int id, String text) {
		TextView view = view(id);
		if (view == null) {
			throw new AssertionError("no view on screen with id " + idName(id) + "; screen shows " + texts());
		}
		if (view instanceof EditText) {
			// typed into the field's own text, which its watchers hold
			Editable editable = ((EditText) view).getText();
			editable.replace(0, editable.length(), text);
		} else {
			view.setText(text);
		}
		settle();
	}

	/** The back key, as the device sends it to the topmost window (a dialog or popup, else the screen's onKeyDown). */
	public void back() {
		View top = windows().get(0);
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	public static int id(String name) {
		try {
			return R.id.class.getField(name).getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("R.id has no " + name);
		}
	}

	public static String idName(int id) {
		for (Field field : R.id.class.getFields()) {
			try {
				if (field.getInt(null) == id) {
					return field.getName();
				}
			} catch (IllegalAccessException e) {
				// all R fields are public
			}
		}
		return String.valueOf(id);
	}
}
