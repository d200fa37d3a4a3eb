package com.elbevik.app.xxt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbevik.app.xxt.db.GroupInfoDao;
import com.elbevik.app.xxt.db.HomeEventDao;
import com.elbevik.app.xxt.db.MemberInfoDao;
import com.elbevik.app.xxt.db.SingleInfoDao;
import com.elbevik.backend.Backend;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part for the tests and the launcher: starts the stand-ins, opens screens the way
 * Android would, runs the main looper while the app's background requests finish, and reads what
 * a screen shows.
 */
public final class AppRun {

	private AppRun() {
	}

	/**
	 * Starts the backend stand-in. Each test is a new app under Robolectric, while the DAOs keep
	 * their first database for the life of the process (one app per process on a device): they
	 * are let go here, so that each test's app opens its own database.
	 */
	public static Backend startBackend() throws Exception {
		for (Class<?> dao : new Class<?>[] { HomeEventDao.class, GroupInfoDao.class, SingleInfoDao.class, MemberInfoDao.class }) {
			java.lang.reflect.Field instance = dao.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		return Backend.start();
	}

	/** The activity that the manifest names as the launcher, created, started and resumed. */
	public static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return open(intent);
	}

	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the screen that the given one started last, or null when it started none. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : open(intent);
	}

	/** Runs the main looper until the condition holds, at most 10 s; returns the condition. */
	public static boolean until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the screen's visible text views, one a line. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				out.append(text).append('\n');
			} else if (hint != null && hint.length() > 0) {
				out.append('[').append(hint).append("]\n");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Logs in from the app's start as a person does: the launcher screen, user and password, the
	 * identity at the given row when there are several; returns the main frame the app opens.
	 */
	public static Activity login(String user, String password, int identity) throws Exception {
		final Activity login = launch();
		((android.widget.EditText) login.findViewById(R.id.act_login_et_username)).setText(user);
		((android.widget.EditText) login.findViewById(R.id.act_login_et_password)).setText(password);
		login.findViewById(R.id.act_login_btn_login).performClick();
		if (!until(() -> shadowOf(login).peekNextStartedActivity() != null)) {
			throw new AssertionError("login refused: " + lastToast());
		}
		final Activity accounts = next(login);
		if (shadowOf(accounts).peekNextStartedActivity() == null) {
			android.widget.ListView list = (android.widget.ListView) accounts.findViewById(R.id.lv_accounts);
			if (list.getAdapter() != null && list.getAdapter().getCount() > identity) {
				shadowOf(list).performItemClick(identity);
			}
		}
		if (!until(() -> shadowOf(accounts).peekNextStartedActivity() != null)) {
			throw new AssertionError("no main frame: " + lastToast());
		}
		return next(accounts);
	}
}
