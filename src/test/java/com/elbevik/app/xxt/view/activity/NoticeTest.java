/*
 * Tests notices under Robolectric with a fresh backend per test. A parent pages through received
 * notices and opens photos, while a teacher picks recipients, sets a deadline, adds a photo,
 * previews and sends. sendNote seeds notices over HTTP, and list, rows and rowBox read the
 * pull-to-refresh list and its rows. AppRun's leave, back and nextScreen move between the screens
 * that the clicks start. drain clears queued started intents so that a second login in the same
 * test starts clean.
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
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtNoticeHome;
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

/** Notices: the lists, reading one, sending one through the recipient picker, the preview. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	/**
	 * One backend per test; the tests read its notices table and register failing handlers on it.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// Started before each test so that sendNote and the app have a backend to call.
		backend = AppRun.startBackend();
	}

	@After
	public void tearDown() {
		// Stopped after each test so that the next one gets a new backend.
		backend.stop();
	}

	/** Another client's earlier send, straight to the stand-in. */
	private static void sendNote(String type, String title, String codes, String fileUrl) throws Exception {
		// codes names the receiving class, and fileUrl carries the photo URLs joined with "|".
		String query = "type=" + type + "&title=" + URLEncoder.encode(title, "UTF-8") + "&content=Bring+shoes"
				+ "&worktime=2030-01-01+08:00&mail=m2001&school=S100&usercode=2001&truename=Li+Teacher&codewsel="
				+ codes + "&fileurl=" + URLEncoder.encode(fileUrl, "UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.school-notice.example/sms/SendNote?" + query)
				.openConnection();
		// The send counts as done only if the response body holds ResultCode 1.
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"ResultCode\":1"));
	}

	private static ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.act_login_select_list)).getRefreshableView();
	}

	private static int rows(ListView list) {
		// Rows without the header. The result is 0 while no adapter is set, so until can poll
		// before the first load finishes.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	private static CheckBox rowBox(ListView list, int position) {
		// Builds a new row view with no convertView and returns its checkbox.
		return (CheckBox) list.getAdapter().getView(position, null, list)
				.findViewById(R.id.list_item_xxtnotice_send_home_select_internal_communication_checkbox);
	}

	/** Forgets the screens earlier steps started, so that a new login starts clean. */
	private static void drain() {
		// Each call removes one queued started intent, and the loop stops when none is left.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// dropped
		}
	}

	@Test
	public void parentSeesReceivedNoticesPagedByPullsAndCached() throws Exception {
		// Eleven notices to S100C11, the parent's class.
		for (int i = 1; i <= 11; i++) {
			sendNote("14", "Notice " + i, "S100C11", "");
		}
		// This notice goes to another class, so the parent's total stays at 11.
		sendNote("14", "Other class", "S100C21", "");
		Activity main = AppRun.login("parent1", "pass123", 0);
		Activity home = AppRun.open(new Intent(main, XxtNoticeHomeAct.class));
		ListView list = list(home);
		// The first page is 10 rows.
		assertTrue(AppRun.until(() -> rows(list) == 10));
		// A parent gets no send button.
		assertFalse(home.findViewById(R.id.btn_head_right).isShown());
		// Position 1 is the first row after the header, holding the newest notice.
		assertEquals("Notice 11", ((XxtNoticeHome) list.getItemAtPosition(1)).getTitle());

		AppRun.pull((PullToRefreshListView) home.findViewById(R.id.act_login_select_list), true);
		// The second page adds the 11th row, and the oldest notice is last at position 11.
		assertTrue(AppRun.until(() -> rows(list) == 11));
		assertEquals("Notice 1", ((XxtNoticeHome) list.getItemAtPosition(11)).getTitle());
		// All 11 loaded notices are in the local database, which the list uses as its cache.
		assertEquals(11, new DBHelper<XxtNoticeHome>(home).queryForAll(XxtNoticeHome.class).size());
		// a further pull at the end: nothing more to load
		AppRun.pull((PullToRefreshListView) home.findViewById(R.id.act_login_select_list), true);
		assertEquals("No more data", AppRun.lastToast());
		// A refresh reloads only the first page, giving 10 rows.
		AppRun.pull((PullToRefreshListView) home.findViewById(R.id.act_login_select_list), false);
		assertTrue(AppRun.until(() -> rows(list) == 10));
	}

	@Test
	public void parentReadsANoticeAndSeesItsPhotosFullScreen() throws Exception {
		// Two stored photos joined with "|" give the count "2" on the detail screen.
		String photos = backend.storeFile("a.jpg", jpeg(60, 40)) + "|" + backend.storeFile("b.jpg", jpeg(40, 60));
		sendNote("14", "Sports day", "S100C11", photos);
		Activity main = AppRun.login("parent1", "pass123", 0);
		Activity home = AppRun.open(new Intent(main, XxtNoticeHomeAct.class));
		assertTrue(AppRun.until(() -> rows(list(home)) == 1));
		shadowOf(list(home)).performItemClick(1);
		Activity notice = AppRun.next(home);
		assertEquals("Sports day", text(notice, R.id.act_xxtnoticehomedata_title));
		assertEquals("Li Teacher", text(notice, R.id.act_xxtnoticehomedata_name));
		assertEquals("Bring shoes", text(notice, R.id.act_xxtnoticehomedata_context));
		assertEquals("2", text(notice, R.id.act_xxtnoticehomedata_imageview_number));

		notice.findViewById(R.id.act_xxtnoticehomedata_imageview).performClick();
		Activity show = AppRun.next(notice);
		ViewPager pager = (ViewPager) show.findViewById(R.id.viewPager);
		// the counter beside the pager (each page holds a view of the same id)
		ViewGroup screen = (ViewGroup) pager.getParent();
		TextView counter = null;
		for (int i = 0; i < screen.getChildCount(); i++) {
			if (screen.getChildAt(i).getId() == R.id.homeimageshow_textview_dang) {
				counter = (TextView) screen.getChildAt(i);
			}
		}
		assertEquals("1/2", counter.getText().toString());
		pager.setCurrentItem(1);
		// Moving to page 1 updates the counter to "2/2".
		assertEquals("2/2", counter.getText().toString());
	}

	@Test
	public void teacherSendsAClassANoticeWithDeadlineAndPhoto() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		ActivityController<XxtNoticeHomeAct> home = Robolectric
				.buildActivity(XxtNoticeHomeAct.class, new Intent(main, XxtNoticeHomeAct.class)).setup();
		// The head button opens the send screen, and leave hands over that screen's controller.
		home.get().findViewById(R.id.btn_head_right).performClick();
		ActivityController<? extends Activity> send = leave(home);
		Activity s = send.get();
		s.findViewById(R.id.btn_head_right).performClick();
		// Sending with no recipients is refused with a toast.
		assertEquals("你没有选择发送人", AppRun.lastToast());

		// recipients: the class book, the whole class at level 1
		s.findViewById(R.id.act_xxtnoticesend_addname).performClick();
		ActivityController<? extends Activity> book = leave(send);
		book.get().findViewById(R.id.act_xxtnoticesend_select_name_banjitongxunlu).performClick();
		ActivityController<? extends Activity> classes = nextScreen(book.get());
		ListView classList = (ListView) classes.get().findViewById(R.id.act_attendance_home_select_list);
		// The class book lists one class for this teacher.
		assertTrue(AppRun.until(() -> classList.getAdapter() != null && classList.getAdapter().getCount() == 1));
		rowBox(classList, 0).setChecked(true);
		classes.get().findViewById(R.id.btn_head_right).performClick();
		// Returns from the class picker to the send screen, which then names the chosen class.
		back(classes, send);
		assertEquals("Grade 1 Class 1", text(s, R.id.act_xxtnoticesend_ren));

		((EditText) s.findViewById(R.id.act_xxtnoticesend_title)).setText("Sports day");
		((EditText) s.findViewById(R.id.act_xxtnoticesend_context)).setText("Bring running shoes on Friday.");
		s.findViewById(R.id.act_xxtnoticesend_time_shezhi).performClick();
		AlertDialog wheels = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		NumberPicker year = firstWheel(wheels.getWindow().getDecorView());
		// Next year is always later than today, so the deadline is in the future.
		int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		year.setValue(nextYear);
		wheels.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertTrue(text(s, R.id.act_xxtnoticesend_time_shezhi).startsWith(nextYear + "-"));
		// Reopening the wheels shows the year chosen before.
		s.findViewById(R.id.act_xxtnoticesend_time_shezhi).performClick();
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(nextYear, firstWheel(again.getWindow().getDecorView()).getValue());
		again.dismiss();

		// a photo picked from the gallery, rotated in the editor
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The photo is placed under DCIM on the mounted external storage.
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/class.jpg");
		picked.getParentFile().mkdirs();
		java.nio.file.Files.write(picked.toPath(), jpeg(400, 500));
		shadowOf((GridView) s.findViewById(R.id.gv_images)).performItemClick(0);
		s.findViewById(R.id.btn_select_photo).performClick();
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		// The editor opens as a real screen here, so its rotate and confirm buttons can be used.
		Activity edit = nextScreen(s).get();
		assertTrue(AppRun.until(() -> edit.findViewById(R.id.image).isShown()));
		edit.findViewById(R.id.right_rotate).performClick();
		edit.findViewById(R.id.head_right).performClick();
		assertTrue(AppRun.until(edit::isFinishing));
		// The editor's result is passed back to the send screen by hand.
		shadowOf(s).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		AppRun.idle();
		// The grid holds two cells after the one photo is added.
		assertEquals(2, ((GridView) s.findViewById(R.id.gv_images)).getAdapter().getCount());

		s.findViewById(R.id.btn_head_right).performClick();
		assertTrue(AppRun.until(s::isFinishing));
		assertEquals("发布成功", AppRun.lastToast());
		JSONObject sent = backend.table("notices").getJSONObject(0);
		// The class recipient is stored as a one-element array of class codes.
		assertEquals("[\"S100C11\"]", sent.getJSONArray("ClassCodes").toJSONString());
		assertTrue(sent.getString("EndDateString").startsWith(nextYear + "-"));
		assertTrue(sent.getString("FileUrl").endsWith(".jpg"));

		// Back on the home list, the sent notice appears as its one row.
		back(send, home);
		assertTrue(AppRun.until(() -> rows(list(home.get())) == 1));
		// Cleared before the parent logs in so that later screen lookups do not return the
		// teacher's screens.
		drain();
		Activity parentMain = AppRun.login("parent1", "pass123", 0);
		assertTrue(AppRun.until(() -> AppRun.screen(parentMain).contains("Sports day")));
		Activity parentHome = AppRun.open(new Intent(parentMain, XxtNoticeHomeAct.class));
		assertTrue(AppRun.until(() -> rows(list(parentHome)) == 1));
		assertEquals("Sports day", ((XxtNoticeHome) list(parentHome).getItemAtPosition(1)).getTitle());
	}

	@Test
	public void teacherPreviewsThenSendsToOnePersonOfTheInternalBook() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		ActivityController<XxtNoticeSendAct> send = Robolectric.buildActivity(XxtNoticeSendAct.class,
				new Intent(main, XxtNoticeSendAct.class).putExtra("canshu", "notice")).setup();
		Activity s = send.get();
		s.findViewById(R.id.act_xxtnoticesend_yulan).performClick();
		// A preview with no recipients is refused with a toast.
		assertEquals("请先选择人员", AppRun.lastToast());

		s.findViewById(R.id.act_xxtnoticesend_addname).performClick();
		ActivityController<? extends Activity> book = leave(send);
		book.get().findViewById(R.id.act_xxtnoticesend_select_name_neibutongxunlu).performClick();
		ActivityController<? extends Activity> depts = nextScreen(book.get());
		ListView deptList = (ListView) depts.get().findViewById(R.id.act_attendance_home_select_list);
		// The internal book lists two departments, and clicking row 0 opens its people.
		assertTrue(AppRun.until(() -> deptList.getAdapter() != null && deptList.getAdapter().getCount() == 2));
		deptList.getAdapter().getView(0, null, deptList).performClick();
		ActivityController<? extends Activity> people = leave(depts);
		ListView peopleList = (ListView) people.get().findViewById(R.id.act_attendance_home_select_data_list);
		assertTrue(AppRun.until(() -> peopleList.getAdapter() != null && peopleList.getAdapter().getCount() == 3));
		// Row 2 of the three people is the one the send screen then names "Wang Teacher".
		rowBox(peopleList, 2).setChecked(true);
		AppRun.idle();
		people.get().findViewById(R.id.btn_head_right).performClick();
		back(people, depts);
		depts.get().findViewById(R.id.btn_head_right).performClick();
		back(depts, send);
		assertEquals("Wang Teacher", text(s, R.id.act_xxtnoticesend_ren));

		((EditText) s.findViewById(R.id.act_xxtnoticesend_title)).setText("Staff meeting");
		((EditText) s.findViewById(R.id.act_xxtnoticesend_context)).setText("Room 2 at four.");
		s.findViewById(R.id.act_xxtnoticesend_yulan).performClick();
		Activity preview = AppRun.next(s);
		assertEquals("Staff meeting", text(preview, R.id.act_xxtnoticehomedata_title));
		assertEquals("Li Teacher", text(preview, R.id.act_xxtnoticehomedata_name));
		assertEquals("Room 2 at four.", text(preview, R.id.act_xxtnoticehomedata_context));
		// A preview stores nothing.
		assertTrue(backend.table("notices").isEmpty());

		s.findViewById(R.id.btn_head_right).performClick();
		assertTrue(AppRun.until(s::isFinishing));
		JSONObject sent = backend.table("notices").getJSONObject(0);
		// A send to people has Type "1" and lists the chosen user code.
		assertEquals("1", sent.getString("Type"));
		assertEquals("[\"2002\"]", sent.getJSONArray("UserCodes").toJSONString());
	}

	@Test
	public void aFailedPhotoUploadStopsTheNoticeAndSaysSo() throws Exception {
		// Every photo upload fails.
		backend.register("/sms/TranFileSMS", request -> {
			throw new Backend.ApiException(0, "busy");
		});
		Activity main = AppRun.login("teacher1", "pass123", 0);
		ActivityController<XxtNoticeSendAct> send = Robolectric.buildActivity(XxtNoticeSendAct.class,
				new Intent(main, XxtNoticeSendAct.class).putExtra("canshu", "notice")).setup();
		Activity s = send.get();
		s.findViewById(R.id.act_xxtnoticesend_addname).performClick();
		ActivityController<? extends Activity> book = leave(send);
		book.get().findViewById(R.id.act_xxtnoticesend_select_name_banjitongxunlu).performClick();
		ActivityController<? extends Activity> classes = nextScreen(book.get());
		ListView classList = (ListView) classes.get().findViewById(R.id.act_attendance_home_select_list);
		assertTrue(AppRun.until(() -> classList.getAdapter() != null && classList.getAdapter().getCount() == 1));
		rowBox(classList, 0).setChecked(true);
		classes.get().findViewById(R.id.btn_head_right).performClick();
		back(classes, send);
		((EditText) s.findViewById(R.id.act_xxtnoticesend_title)).setText("Sports day");
		((EditText) s.findViewById(R.id.act_xxtnoticesend_context)).setText("Bring running shoes.");
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "class.jpg");
		java.nio.file.Files.write(picked.toPath(), jpeg(30, 40));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((GridView) s.findViewById(R.id.gv_images)).performItemClick(0);
		s.findViewById(R.id.btn_select_photo).performClick();
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The second started intent is the photo editor, answered with the same path.
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("imageResult", picked.getPath()));
		s.findViewById(R.id.btn_head_right).performClick();
		assertTrue(AppRun.until(() -> "图片上传失败，请稍后再试!".equals(AppRun.lastToast())));
		// The form stays open and no notice is stored.
		assertTrue(!s.isFinishing() && backend.table("notices").isEmpty());
	}

	@Test
	public void noticeListScreenOpens() throws Exception {
		Activity screen = AppRun.open(new Intent(AppRun.login("teacher1", "pass123", 0), XxtNoticeListAct.class));
		assertEquals("通知", text(screen, R.id.tv_head_center_title));
		// Rows minus headers is 0, so the list is empty.
		assertEquals(0, ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView().getCount()
				- ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView().getHeaderViewsCount());
		// The back button finishes the screen.
		screen.findViewById(R.id.ib_head_back).performClick();
		assertTrue(screen.isFinishing());
	}
}
