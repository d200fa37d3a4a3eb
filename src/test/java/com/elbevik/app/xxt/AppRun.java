package com.elbevik.app.xxt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.db.GroupInfoDao;
import com.elbevik.app.xxt.db.HomeEventDao;
import com.elbevik.app.xxt.db.MemberInfoDao;
import com.elbevik.app.xxt.db.SingleInfoDao;
import com.elbevik.backend.Backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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

	/** Tests of the V2 build (pom: res-v2, the v2-test run): its login opens MainFrameV2Act. */
	public interface V2Build {
	}

	/** The app's start, which runs in the build that -Pv2 chooses (pom). */
	public interface Start {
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
		// the EaseMob stand-in's service keeps its conversations and groups for the process too
		for (Object[] held : new Object[][] { { EMChatManager.getInstance(), "conversationsByUser" }, { EMGroupManager.getInstance(), "groups" } }) {
			java.lang.reflect.Field map = held[0].getClass().getDeclaredField((String) held[1]);
			map.setAccessible(true);
			((java.util.Map<?, ?>) map.get(held[0])).clear();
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

	/** Opens, as Android would, the screen that the given one started last, keeping its controller. */
	public static ActivityController<? extends Activity> nextScreen(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		idle();
		return screen;
	}

	/** Leaves a screen for the next one, as Android does when one starts another. */
	public static ActivityController<? extends Activity> leave(ActivityController<? extends Activity> from)
			throws Exception {
		ActivityController<? extends Activity> to = nextScreen(from.get());
		from.pause().stop();
		return to;
	}

	/** Back on a screen once the one above it has finished. */
	public static void back(ActivityController<? extends Activity> from, ActivityController<? extends Activity> to) {
		if (!from.get().isFinishing()) {
			throw new AssertionError(from.get() + " has not finished");
		}
		from.pause().stop().destroy();
		to.restart().resume();
		idle();
	}

	/** The text a screen's TextView shows. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The first wheel (NumberPicker) in a view's tree: a date picker's year. */
	public static NumberPicker firstWheel(View view) {
		if (view instanceof NumberPicker) {
			return (NumberPicker) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			NumberPicker found = firstWheel(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A plain JPEG picture of the given size, as a gallery would hold. */
	public static byte[] jpeg(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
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

	/** Plain http reaches nothing while off, as on a network that carries https alone; on points it at the backend again. */
	public static void plainHttp(Backend backend, boolean on) {
		System.setProperty("http.proxyPort", on ? String.valueOf(backend.port()) : "1");
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger drag over a view, from one height to another: down to pull at a list's start, up at its end. */
	public static void drag(View view, float fromY, float toY) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 240, fromY, 0));
		for (int step = 1; step <= 4; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, 240,
					fromY + (toY - fromY) * step / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 240, toY, 0));
	}

	/** A finger pull on a pull list, scrolled to its edge first: up at its end loads the next page, down at its start reloads. */
	public static void pull(PullToRefreshListView view, boolean up) throws InterruptedException {
		final ListView list = view.getRefreshableView();
		list.setSelection(up ? list.getCount() - 1 : 0);
		boolean there = until(() -> { // rows may be taller than the list; a selection skips the header row
			View edge = list.getChildAt(up ? list.getChildCount() - 1 : 0);
			boolean at = edge != null && (up ? list.getLastVisiblePosition() == list.getCount() - 1
					&& edge.getBottom() <= list.getHeight() : list.getFirstVisiblePosition() == 0 && edge.getTop() >= 0);
			list.scrollListBy(at ? 0 : up ? 200 : -200);
			return at;
		});
		if (!there) {
			throw new AssertionError("the list did not reach its " + (up ? "end" : "start"));
		}
		drag(view, up ? 400 : 100, up ? 100 : 400);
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
		return next(signIn(user, password, identity));
	}

	/** Logs in as login does; returns the identity screen once it has started the main frame. */
	public static Activity signIn(String user, String password, int identity) throws Exception {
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
		return accounts;
	}

	/** The device's picture gallery (the host's part): the media store lists these files. */
	public static class Gallery extends ContentProvider {
		static String[] paths = new String[0];

		/** The media store lists these files from now on. */
		public static void show(String... files) {
			paths = files;
			Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		}

		public static int count() {
			return paths.length;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
