/*
 * Robolectric tests that drive the homework screens end to end against a backend started fresh for
 * each test. Homework is seeded by sending it over HTTP directly, then the tests log in as parent1
 * or teacher1 and open the homework list from the main frame's home list to check paging, caching,
 * the detail view, sending, class picking and preview. The helpers chain: homeworkRow finds the
 * row, openHomework clicks it, pickClass fills the recipient on the send screen, and list and rows
 * read the pull-to-refresh list without its header rows. Some tests stop the backend midway to
 * reach the offline and failure paths.
 */
package com.elbevik.app.xxt.view.activity;

import static com.elbevik.app.xxt.AppRun.back;
import static com.elbevik.app.xxt.AppRun.firstWheel;
import static com.elbevik.app.xxt.AppRun.jpeg;
import static com.elbevik.app.xxt.AppRun.leave;
import static com.elbevik.app.xxt.AppRun.nextScreen;
import static com.elbevik.app.xxt.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtNoticeHome;
import com.elbevik.app.xxt.model.XxtZuoyeHome;
import com.elbevik.app.xxt.model.db.HomeEvent;
import com.elbevik.backend.Backend;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Homework: the lists, reading one, setting one for a class through the class picker, the preview. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// A new backend per test starts the notices table empty, which the isEmpty and
		// getJSONObject(0) checks below rely on.
		backend = AppRun.startBackend();
	}

	@After
	public void tearDown() {
		// Several tests also stop the backend themselves partway through; this stop is still run
		// after each one.
		backend.stop();
	}

	/** Sent earlier by another client of teacher1, straight to the stand-in (type 8 homework, 14 a notice). */
	private static void send(String type, String content, String classCode, String fileUrl) throws Exception {
		// The query is built by hand: title and fileUrl are URL-encoded here, but content is
		// passed raw, so callers write spaces as '+' (for example "Page+3" is read back as "Page
		// 3"). fileUrl may join several stored files with '|'.
		String query = "type=" + type + "&title=" + URLEncoder.encode("作业", "UTF-8") + "&content=" + content
				+ "&worktime=2030-01-01+08:00&mail=m2001&school=S100&usercode=2001&truename=Li+Teacher&codewsel="
				+ classCode + "&fileurl=" + URLEncoder.encode(fileUrl, "UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL("http://sms-service.example/sms/SendNote?" + query)
				.openConnection();
		// The calling test fails unless the response body reports ResultCode 1.
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"ResultCode\":1"));
	}

	/** The main frame's home list row of homework (category 5), once the list has loaded. */
	private static int homeworkRow(Activity main) throws Exception {
		ListView events = (ListView) main.findViewById(R.id.lvHomeEvents);
		// Waits for all 9 module rows of school S100 before searching, so the index found does not
		// shift under a later reload.
		assertTrue(AppRun.until(() -> events.getAdapter() != null && events.getAdapter().getCount() == 9)); // S100's modules
		// The loop has no end condition of its own and relies on a row of event type 5 being among
		// the 9.
		for (int i = 0;; i++) {
			if (((HomeEvent) events.getAdapter().getItem(i)).getEventType() == 5) {
				return i;
			}
		}
	}

	/** From the main frame, as a person does: the home list's homework row. */
	private static ActivityController<? extends Activity> openHomework(Activity main) throws Exception {
		// Clicks the homework row, then returns the controller of the activity that click started.
		shadowOf((ListView) main.findViewById(R.id.lvHomeEvents)).performItemClick(homeworkRow(main));
		return nextScreen(main);
	}

	/** On the send screen: the class picker, teacher1's one class ticked, back. */
	private static void pickClass(ActivityController<? extends Activity> send) throws Exception {
		// Opens the class picker; leave returns the controller of the screen it started.
		send.get().findViewById(R.id.act_xxthomeworksend_addname).performClick();
		ActivityController<? extends Activity> picker = leave(send);
		ListView classes = (ListView) picker.get().findViewById(R.id.act_attendance_home_select_list);
		// teacher1 has one class, so the picker must show exactly one row.
		assertTrue(AppRun.until(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 1));
		((CheckBox) classes.getAdapter().getView(0, null, classes)
				.findViewById(R.id.list_item_xxtnotice_send_home_select_internal_communication_checkbox)).setChecked(true);
		// Confirming with the header's right button and going back should copy the ticked class's
		// name into the recipient field.
		picker.get().findViewById(R.id.btn_head_right).performClick();
		back(picker, send);
		assertEquals("Grade 1 Class 1", text(send.get(), R.id.act_xxthomeworksend_ren));
	}

	private static ListView list(Activity screen) {
		// The pull-to-refresh widget wraps the real ListView, so items are read through
		// getRefreshableView.
		return ((PullToRefreshListView) screen.findViewById(R.id.act_login_select_list)).getRefreshableView();
	}

	private static int rows(ListView list) {
		// Counts data rows only by subtracting header views, which is why the first data row sits
		// at position 1; a missing adapter counts as 0 rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	@Test
	public void parentSeesReceivedHomeworkPagedAndCachedApartFromNotices() throws Exception {
		// Eleven homework items go to class S100C11, plus one to another class and one notice
		// (type 14); parent1 should see only the eleven.
		for (int i = 1; i <= 11; i++) {
			send("8", "Page+" + i, "S100C11", "");
		}
		send("8", "Other+class", "S100C21", "");
		send("14", "A+notice", "S100C11", "");
		ActivityController<? extends Activity> home = openHomework(AppRun.login("parent1", "pass123", 0));
		Activity h = home.get();
		assertTrue(h instanceof XxtHomeworkHomeAct);
		ListView list = list(h);
		// The first page holds 10 rows, newest first, so "Page 11" is the top data row.
		assertTrue(AppRun.until(() -> rows(list) == 10));
		// Parents get no send button in the header.
		assertFalse(h.findViewById(R.id.btn_head_right).isShown());
		assertEquals("Page 11", ((XxtZuoyeHome) list.getItemAtPosition(1)).getContext());

		// Pulling up loads the next page: 10 + 1 = 11 rows.
		AppRun.pull((PullToRefreshListView) h.findViewById(R.id.act_login_select_list), true);
		assertTrue(AppRun.until(() -> rows(list) == 11));
		// Position 11 is the last data row after one header, the oldest item "Page 1", whose text
		// travels in the "Context" extra.
		shadowOf(list).performItemClick(11);
		assertEquals("Page 1", shadowOf(h).getNextStartedActivity().getStringExtra("Context"));
		// A further pull finds nothing left to load.
		AppRun.pull((PullToRefreshListView) h.findViewById(R.id.act_login_select_list), true);
		assertEquals("All messages loaded", AppRun.lastToast());
		// the cache holds this list's homework only, and the notices' cache none of it
		assertEquals(11, new DBHelper<XxtZuoyeHome>(h).queryForEq(XxtZuoyeHome.class, "Type", "8").size());
		assertEquals(11, new DBHelper<XxtZuoyeHome>(h).queryForAll(XxtZuoyeHome.class).size());
		assertTrue(new DBHelper<XxtNoticeHome>(h).queryForAll(XxtNoticeHome.class).isEmpty());

		// no network and no answer: the next look shows the cached rows, and keeps them
		shadowOf((ConnectivityManager) h.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With both the network info and the server gone, the new screen can only show what the
		// cache holds.
		backend.stop();
		// Reset so the wait below counts only toasts raised by the new screen.
		ShadowToast.reset();
		ListView offline = list(AppRun.open(new Intent(h, XxtHomeworkHomeAct.class)));
		assertTrue(AppRun.until(() -> ShadowToast.shownToastCount() > 0));
		assertEquals(11, rows(offline));
	}

	@Test
	public void parentReadsHomeworkWithItsPhotos() throws Exception {
		// Two stored files of different sizes are joined with '|' into one fileurl, so the detail
		// screen should count 2 images.
		String photos = backend.storeFile("a.jpg", jpeg(60, 40)) + "|" + backend.storeFile("b.jpg", jpeg(40, 60));
		send("8", "Read+page+12", "S100C11", photos);
		ActivityController<? extends Activity> home = openHomework(AppRun.login("parent1", "pass123", 0));
		// One data row; position 1 skips the list header.
		assertTrue(AppRun.until(() -> rows(list(home.get())) == 1));
		shadowOf(list(home.get())).performItemClick(1);
		Activity work = AppRun.next(home.get());
		assertEquals("作业", text(work, R.id.act_xxtnoticehomedata_title));
		assertEquals("Li Teacher", text(work, R.id.act_xxtnoticehomedata_name));
		assertEquals("Read page 12", text(work, R.id.act_xxtnoticehomedata_context));
		assertEquals("2", text(work, R.id.act_xxtnoticehomedata_imageview_number));
		work.findViewById(R.id.act_xxtnoticehomedata_imageview).performClick();
		Activity show = AppRun.next(work);
		// The image viewer's pager holds one page per photo.
		assertEquals(2, ((android.support.v4.view.ViewPager) show.findViewById(R.id.viewPager)).getAdapter().getCount());
	}

	@Test
	public void teacherSetsHomeworkForAClassWithDeadlineAndPhoto() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		// left over from an earlier notice to one person: homework for a class must not go to him
		RuntimeEnvironment.getApplication().getSharedPreferences("com.elbevik.app.xxt.perf", 0).edit()
				.putString("erjiselectMail", "m2002").commit();
		ActivityController<? extends Activity> home = openHomework(main);
		// For a teacher, the header's right button on the homework list opens the send screen.
		home.get().findViewById(R.id.btn_head_right).performClick();
		ActivityController<? extends Activity> send = leave(home);
		Activity s = send.get();
		((EditText) s.findViewById(R.id.act_xxthomeworksend_context)).setText("Read page 12.");
		// Text without a recipient is refused by toast and the screen stays open.
		s.findViewById(R.id.btn_head_right).performClick();
		assertEquals("你没有选择发送人", AppRun.lastToast());
		pickClass(send);

		// Setting the deadline wheel to next year and confirming must fill the time field with a
		// date in that year; reopening the picker must show the wheel still at that year.
		s.findViewById(R.id.act_xxthomeworksend_time_select).performClick();
		AlertDialog wheels = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		firstWheel(wheels.getWindow().getDecorView()).setValue(nextYear);
		wheels.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertTrue(text(s, R.id.act_xxthomeworksend_time_shezhi).startsWith(nextYear + "-"));
		s.findViewById(R.id.act_xxthomeworksend_time_select).performClick();
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(nextYear, firstWheel(again.getWindow().getDecorView()).getValue());
		again.dismiss();

		// Photo flow: mounted storage and a file under DCIM, then grid cell 0, then the
		// select-photo button, whose started-for-result intent is answered with the file's URI.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/page.jpg");
		picked.getParentFile().mkdirs();
		java.nio.file.Files.write(picked.toPath(), jpeg(300, 400));
		shadowOf((GridView) s.findViewById(R.id.gv_publics_square_photolist)).performItemClick(0);
		s.findViewById(R.id.btn_user_set_select_photo).performClick();
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		// The picked image opens in an edit screen; its header button finishes it, and its result
		// is passed back to the send screen by hand through receiveResult.
		Activity edit = nextScreen(s).get();
		assertTrue(AppRun.until(() -> edit.findViewById(R.id.image).isShown()));
		edit.findViewById(R.id.head_right).performClick();
		assertTrue(AppRun.until(edit::isFinishing));
		shadowOf(s).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		AppRun.idle();

		// On sending, the screen finishes and the notices table gets one row: type 8, the one
		// class code, no user codes despite the stored erjiselectMail, next year's end date and a
		// .jpg file url.
		s.findViewById(R.id.btn_head_right).performClick();
		assertTrue(AppRun.until(s::isFinishing));
		assertEquals("发布成功", AppRun.lastToast());
		JSONObject sent = backend.table("notices").getJSONObject(0);
		assertEquals("8", sent.getString("Type"));
		assertEquals("[\"S100C11\"]", sent.getJSONArray("ClassCodes").toJSONString());
		assertEquals("[]", sent.getJSONArray("UserCodes").toJSONString());
		assertTrue(sent.getString("EndDateString").startsWith(nextYear + "-"));
		assertTrue(sent.getString("FileUrl").endsWith(".jpg"));
		// Back on the homework list, the new homework appears as its single row.
		back(send, home);
		assertTrue(AppRun.until(() -> rows(list(home.get())) == 1));

		// Empties the application's queue of started activities, so the queue afterwards holds
		// only what the parent's steps start.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the screens the teacher's steps started
		}
		Activity parentMain = AppRun.login("parent1", "pass123", 0);
		ListView events = (ListView) parentMain.findViewById(R.id.lvHomeEvents);
		// The parent's home row for homework and then the homework list must both show what the
		// teacher just sent.
		assertEquals("作业", ((HomeEvent) events.getAdapter().getItem(homeworkRow(parentMain))).getDescription());
		Activity parentHome = openHomework(parentMain).get();
		assertTrue(AppRun.until(() -> rows(list(parentHome)) == 1));
		assertEquals("Read page 12.", ((XxtZuoyeHome) list(parentHome).getItemAtPosition(1)).getContext());
	}

	@Test
	public void selectAllInTheClassPickerPicksNoneWhileTheServerIsUnreachable() throws Exception {
		ActivityController<? extends Activity> home = openHomework(AppRun.login("teacher1", "pass123", 0));
		home.get().findViewById(R.id.btn_head_right).performClick();
		ActivityController<? extends Activity> send = leave(home);
		// The backend is stopped after the send screen opens but before the picker loads its
		// classes.
		backend.stop();
		ShadowToast.reset();
		send.get().findViewById(R.id.act_xxthomeworksend_addname).performClick();
		ActivityController<? extends Activity> picker = leave(send);
		assertTrue(AppRun.until(() -> ShadowToast.shownToastCount() > 0)); // the classes did not load
		((CheckBox) picker.get().findViewById(R.id.act_notice_send_home_select_internal_communication_checkbox)).setChecked(true);
		AppRun.idle();
		picker.get().findViewById(R.id.btn_head_right).performClick();
		back(picker, send);
		assertEquals("", text(send.get(), R.id.act_xxthomeworksend_ren));
		((EditText) send.get().findViewById(R.id.act_xxthomeworksend_context)).setText("Read page 12.");
		send.get().findViewById(R.id.btn_head_right).performClick();
		assertEquals("你没有选择发送人", AppRun.lastToast());
	}

	@Test
	public void aFailedPhotoUploadStopsTheHomeworkAndSaysSo() throws Exception {
		// Every photo upload is answered with result code 0, so each upload fails.
		backend.register("/sms/TranFileSMS", request -> {
			throw new Backend.ApiException(0, "busy");
		});
		Activity main = AppRun.login("teacher1", "pass123", 0);
		// Builds the send screen directly instead of going through the home list.
		ActivityController<XxtHomeworkSendAct> send = Robolectric.buildActivity(XxtHomeworkSendAct.class,
				new Intent(main, XxtHomeworkSendAct.class)).setup();
		Activity s = send.get();
		pickClass(send);
		((EditText) s.findViewById(R.id.act_xxthomeworksend_context)).setText("Read page 12.");
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg");
		java.nio.file.Files.write(picked.toPath(), jpeg(30, 40));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((GridView) s.findViewById(R.id.gv_publics_square_photolist)).performItemClick(0);
		s.findViewById(R.id.btn_user_set_select_photo).performClick();
		// Answers the two started activities in turn, first with the file's URI and then with its
		// path under "imageResult", without opening the edit screen.
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("imageResult", picked.getPath()));
		s.findViewById(R.id.btn_head_right).performClick();
		// The failed upload abandons the send: the error toast appears, the screen stays open and
		// nothing reaches the notices table.
		assertTrue(AppRun.until(() -> "图片上传失败，请稍后再试!".equals(AppRun.lastToast())));
		assertFalse(s.isFinishing());
		assertTrue(backend.table("notices").isEmpty());
	}

	@Test
	public void teacherPreviewsHomeworkBeforeSending() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		ActivityController<XxtHomeworkSendAct> send = Robolectric.buildActivity(XxtHomeworkSendAct.class,
				new Intent(main, XxtHomeworkSendAct.class)).setup();
		Activity s = send.get();
		// Preview without a recipient is refused by toast.
		s.findViewById(R.id.act_xxthomeworksend_yulan).performClick();
		assertEquals("请先选择人员", AppRun.lastToast());
		pickClass(send);
		((EditText) s.findViewById(R.id.act_xxthomeworksend_context)).setText("Learn the poem.");
		s.findViewById(R.id.act_xxthomeworksend_yulan).performClick();
		// With a class and text, preview opens a detail screen with title, sender name and text,
		// and nothing is sent to the backend.
		Activity preview = AppRun.next(s);
		assertEquals("作业通知", text(preview, R.id.act_xxtnoticehomedata_title));
		assertEquals("Li Teacher", text(preview, R.id.act_xxtnoticehomedata_name));
		assertEquals("Learn the poem.", text(preview, R.id.act_xxtnoticehomedata_context));
		assertTrue(backend.table("notices").isEmpty());
	}
}
