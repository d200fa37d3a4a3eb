/*
 * Tests the attendance swipe log, the class and student search, the swipe photo and the class
 * camera screens against a Backend started for each test. The user logged in picks the data:
 * parent1 sees the child's log, teacher1 a class, kteacher a row with a photo, and admin, who has
 * no class of its own, the camera screen's class popup. The static helpers build list rows, gather
 * views or texts, fire surface callbacks and register video metadata, and AttendanceGateVideoTest
 * uses them too.
 */
package com.elbevik.app.xxt.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.R;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.model.db.HomeEvent;
import com.elbevik.app.xxt.view.activity.common.CommonVideoPlayerAct;
import com.elbevik.backend.Backend;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;

/** Attendance: the swipe log, finding a class or student, the swipe photo, the class camera. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppRun.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Uses the default time zone, and its yyyy-MM-dd form matches the row text, where a swipe
	 * shows as the day, two spaces, then the time.
	 */
	static String day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysAgo);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static XxtAttendanceHomeAct attendance(Activity main) throws Exception {
		// Opened from the logged-in main screen, so the attendance screen has the same caller as
		// when the user opens it.
		return (XxtAttendanceHomeAct) AppRun.open(new Intent(main, XxtAttendanceHomeAct.class));
	}

	/** Row i of the attendance list, as the list builds it. */
	static View row(XxtAttendanceHomeAct act, int i) {
		// Passing null as the recycled view makes the adapter inflate a new row, so the row shows
		// the adapter's current data and not a cached view.
		return act.adapter.getView(i, null, act.act_xxtattenddance_home_list.getRefreshableView());
	}

	/**
	 * Depth-first: each TextView, including subclasses such as buttons and edit fields, adds its
	 * text and a newline; other leaf views add nothing.
	 */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** The name shown in the first row of a class or student list. */
	private static String name(ListView list) {
		// Reads position 0 only, so callers first wait until the adapter has at least one row.
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(R.id.list_item_xxtattendanceshomeselect_text)).getText().toString();
	}

	/**
	 * Pre-order depth-first search that appends to the caller's list and returns it. An id of 0
	 * matches any id, which is how pickDay finds the dialog's wheels.
	 */
	static <T extends View> List<T> views(View root, Class<T> type, int id, List<T> out) {
		if (type.isInstance(root) && (id == 0 || root.getId() == id)) {
			out.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				views(((ViewGroup) root).getChildAt(i), type, id, out);
			}
		}
		return out;
	}

	/** Picks the day on the wheel picker that the history button opens. */
	private static void pickDay(XxtAttendanceHomeAct act, int daysAgo) {
		// The wheels are taken in tree order, expected to be year, month and day.
		act.findViewById(R.id.act_xxtattenddance_home_lishishuju).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		List<NumberPicker> wheels = views(dialog.getWindow().getDecorView(), NumberPicker.class, 0, new ArrayList<NumberPicker>());
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysAgo);
		wheels.get(0).setValue(c.get(Calendar.YEAR));
		// Calendar months start at 0, so January is stored as 1 on the wheel.
		wheels.get(1).setValue(c.get(Calendar.MONTH) + 1);
		// what the wheel's own listener does when a person turns the month
		wheels.get(2).setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
		wheels.get(2).setValue(c.get(Calendar.DATE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static void surfaceCreated(Activity player, int surfaceId) {
		SurfaceView surface = (SurfaceView) player.findViewById(surfaceId);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface))
				.getFakeSurfaceHolder();
		// The callback list is copied first, so a callback that adds or removes callbacks while
		// running does not change the list being looped over.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
	}

	/**
	 * A duration of 0 is what the live camera streams use.
	 */
	static void video(String url, int width, int height, long duration) {
		ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
		ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
		ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
	}

	@Test
	public void parentSeesTheChildsSwipesAndChangesTheDay() throws Exception {
		final XxtAttendanceHomeAct act = attendance(AppRun.login("parent1", "pass123", 0));
		// no day at first: every day of the child's log, newest first
		assertTrue(AppRun.until(() -> act.adapter.getCount() == 2));
		String today = texts(row(act, 0));
		assertTrue(today, today.contains("Xiao Ming") && today.contains(day(0) + "  07:41:05") && today.contains(day(0) + "  16:32:40"));
		assertTrue(texts(row(act, 1)).contains(day(1) + "  07:45:30"));

		pickDay(act, 1);
		assertTrue(AppRun.until(() -> act.adapter.getCount() == 1 && texts(row(act, 0)).contains(day(1))));
		assertEquals(day(1), ((TextView) act.findViewById(R.id.act_xxtattenddance_home_time)).getText().toString());

		// a day without swipes
		pickDay(act, 5);
		// Day 5 has no swipes: the adapter empties and the empty-list toast shows.
		assertTrue(AppRun.until(() -> act.getString(R.string.req_list_no).equals(AppRun.lastToast())));
		assertEquals(0, act.adapter.getCount());

		// The today button goes back to today's single row.
		act.findViewById(R.id.act_xxtattenddance_home_truedaty).performClick();
		assertTrue(AppRun.until(() -> act.adapter.getCount() == 1 && texts(row(act, 0)).contains(day(0) + "  07:41:05")));
	}

	@Test
	public void teacherFindsAClassOrAStudentAndOpensTheirSwipes() throws Exception {
		final XxtAttendanceHomeAct act = attendance(AppRun.login("teacher1", "pass123", 0));
		assertTrue(AppRun.until(() -> act.adapter.getCount() == 1 && texts(row(act, 0)).contains("Xiao Ming")));
		act.findViewById(R.id.btn_head_right).performClick();
		final Activity select = AppRun.next(act);
		final ListView classes = (ListView) select.findViewById(R.id.act_attendance_home_select_list);
		assertTrue(AppRun.until(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 1));
		// The select screen first lists classes; a class click opens its members, and a member
		// click opens a new attendance screen for that student's code.
		assertEquals("Grade 1 Class 1", name(classes));
		shadowOf(classes).performItemClick(0);
		final Activity members = AppRun.next(select);
		final ListView students = (ListView) members.findViewById(R.id.act_attendance_home_select_list);
		assertTrue(AppRun.until(() -> students.getAdapter() != null && students.getAdapter().getCount() == 1));
		shadowOf(students).performItemClick(0);
		final XxtAttendanceHomeAct picked = (XxtAttendanceHomeAct) AppRun.next(members);
		assertEquals("3001", picked.getIntent().getStringExtra("usercode"));
		assertTrue(AppRun.until(() -> picked.adapter.getCount() == 1 && texts(row(picked, 0)).contains(day(0))));

		// by name: an empty name is refused, a part of a name finds the student
		select.findViewById(R.id.act_attendance_home_select_sousuobut).performClick();
		assertTrue(AppRun.until(() -> "缺少参数 truename".equals(AppRun.lastToast())));
		((EditText) select.findViewById(R.id.act_attendance_home_select_sousuo)).setText("Ming");
		select.findViewById(R.id.act_attendance_home_select_sousuobut).performClick();
		assertTrue(AppRun.until(() -> classes.getAdapter().getCount() == 1
				&& name(classes).equals("Xiao Ming(Grade 1 Class 1)")));
		shadowOf(classes).performItemClick(0);
		// The result is only checked through the started intent's usercode, without opening the
		// screen.
		assertEquals("3001", shadowOf(select).getNextStartedActivity().getStringExtra("usercode"));
	}

	@Test
	public void swipePhotoOpensFullScreen() throws Exception {
		final XxtAttendanceHomeAct act = attendance(AppRun.login("kteacher", "pass123", 0));
		assertTrue(AppRun.until(() -> act.adapter.getCount() == 1));
		View row = row(act, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.list_item_xxtnoticehome_tupian_ll).getVisibility());
		View photo = row.findViewById(R.id.list_item_xxtnoticehome_tupian);
		photo.performClick();
		Activity show = AppRun.next(act);
		assertTrue(show instanceof ImageShowActivity);
		ArrayList<String> urls = show.getIntent().getStringArrayListExtra("imagetupianquanbu");
		assertEquals(1, urls.size());
		// The photo address holds the day with its dashes removed, followed by 0802.
		assertTrue(urls.get(0), urls.get(0).contains(day(0).replace("-", "") + "0802"));
		assertTrue(AppRun.screen(show).contains("1/1"));
	}

	@Test
	public void classCameraPlaysAndTheClassIsSwitchedInThePopup() throws Exception {
		Activity main = AppRun.login("admin", "admin123", 0);
		final XxtBabyOnlineAct act = (XxtBabyOnlineAct) AppRun.open(new Intent(main, XxtBabyOnlineAct.class));
		// no class of its own: the grade/class popup comes up
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(AppRun.until(() -> act.choosePopupWindow != null));
		View popup = act.choosePopupWindow.getContentView();
		popup.findViewById(R.id.tv_btn).performClick();
		// Confirming with no class chosen only shows a toast and keeps the popup open.
		assertEquals("请选择要查看的班级", AppRun.lastToast());
		chooseClass(act, 0, 0);
		final ListView list = act.listView.getRefreshableView();
		assertTrue(AppRun.until(() -> act.datas.size() == 1));
		assertEquals("rtmp://video.school.example/live/S100C11", act.datas.get(0).getMachineAddress());
		// Position 1 is the first camera, because the pull-to-refresh header takes position 0.
		shadowOf(list).performItemClick(1);
		Intent intent = shadowOf(act).getNextStartedActivity();
		video(intent.getStringExtra("videoURI"), 640, 480, 0);
		final Activity player = AppRun.open(intent);
		assertTrue(player instanceof CommonVideoPlayerAct);
		surfaceCreated(player, R.id.surface_view);
		assertTrue(AppRun.until(() -> player.findViewById(R.id.view_play_loading).getVisibility() == View.GONE));

		// The arrow opens the popup again; grade index 1 then switches the list to that grade's
		// camera and changes the title.
		act.findViewById(R.id.iv_arrow).performClick();
		chooseClass(act, 1, 0);
		assertTrue(AppRun.until(() -> act.datas.size() == 1
				&& act.datas.get(0).getMachineAddress().endsWith("/S100C21")));
		assertEquals("Grade 2 Class 1", act.tvTitle.getText().toString());
	}

	/** The V2 build: the home events' class-camera row opens the child's class cameras, and a camera the player. */
	@Test
	@Category(AppRun.V2Build.class)
	public void classCamerasOpenFromTheHomeEvent() throws Exception {
		Activity frame = AppRun.login("parent1", "pass123", 0);
		frame.findViewById(R.id.rb_tab_interaction).performClick();
		ListView events = ((PullToRefreshListView) frame.findViewById(R.id.lv_events)).getRefreshableView();
		// Waits until the interaction tab has more than one event and its last one is of type 19,
		// the class-camera row clicked next.
		assertTrue(AppRun.until(() -> events.getAdapter().getCount() > 1
				&& ((HomeEvent) events.getAdapter().getItem(events.getAdapter().getCount() - 1)).getEventType() == 19));
		shadowOf(events).performItemClick(events.getAdapter().getCount() - 1);
		XxtBabyOnlineAct cameras = (XxtBabyOnlineAct) AppRun.next(frame);
		assertTrue(AppRun.until(() -> cameras.datas.size() == 1));
		assertEquals("rtmp://video.school.example/live/S100C11", cameras.datas.get(0).getMachineAddress());
		shadowOf(cameras.listView.getRefreshableView()).performItemClick(1);
		Intent intent = shadowOf(cameras).getNextStartedActivity();
		video(intent.getStringExtra("videoURI"), 640, 480, 0);
		assertTrue(AppRun.open(intent) instanceof CommonVideoPlayerAct);
	}

	/**
	 * Grade first, since the class grid is read after the grade click, then the confirm button,
	 * which loads that class's cameras.
	 */
	private static void chooseClass(XxtBabyOnlineAct act, int grade, int klass) {
		View popup = act.choosePopupWindow.getContentView();
		CustomGridView grades = (CustomGridView) popup.findViewById(R.id.gv_grade);
		shadowOf(grades).performItemClick(grade);
		CustomGridView classes = (CustomGridView) popup.findViewById(R.id.gv_class);
		shadowOf(classes).performItemClick(klass);
		popup.findViewById(R.id.tv_btn).performClick();
	}
}
