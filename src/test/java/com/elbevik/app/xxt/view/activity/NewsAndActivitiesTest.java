/*
 * Drives the school news and activities screens end to end under Robolectric, against a backend
 * started fresh for each test and stopped afterwards. Items are seeded over HTTP by post. The app
 * is entered through AppRun.login, and list screens are started with open. Because loading is
 * asynchronous, views and toasts are polled with AppRun.until. Each test ends by checking the
 * screens and, where data changes, the rows in the backend's tables.
 */
package com.elbevik.app.xxt.view.activity;

import static com.elbevik.app.xxt.AppRun.nextScreen;
import static com.elbevik.app.xxt.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.http.HttpRequester;
import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.R;
import com.elbevik.backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * School news (type 0) and activities (type 1) from the app's start: the list, one item with its
 * comments, like, comment, delete, publish.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsAndActivitiesTest {

	/**
	 * One backend per test; the tests read its tables and register failing handlers on it.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// Started before each test so that the seeding calls and the app's requests have something
		// to reach; the delete test expects the item table to be empty once its one item is gone.
		backend = AppRun.startBackend();
	}

	@After
	public void tearDown() {
		// Stopped after each test so that the next test's setUp starts a new backend.
		backend.stop();
	}

	/** Publishes through the stand-in's path, as another member of the school does from their phone. */
	private static String post(int type, String title, String login) throws Exception {
		// The body is the title wrapped in a paragraph with " text" appended, so the title "Sports
		// day" gives "<p>Sports day text</p>", which the detail test expects in the WebView. The
		// returned value is the new item's id, used as the comment target.
		return HttpRequester.getJson("http://api.campus.example/sms/SendNewsAndAtv?type=" + type
				+ "&school=S100&username=" + login + "&truename=T&title=" + URLEncoder.encode(title, "UTF-8")
				+ "&nacnt=" + URLEncoder.encode("<p>" + title + " text</p>", "UTF-8")
				+ "&address=Hall&stime=2030-05-01+09:00:00&etime=2030-05-02+17:00:00&fileurl=").getValue();
	}

	/** Opens a screen the way the home list and the "+" menu start it, kept to pause and resume it. */
	private static ActivityController<? extends Activity> open(Activity from, Class<? extends Activity> screen) {
		// setup() runs the screen through create, start and resume. The controller is returned so
		// that a test can later pause, resume or destroy the screen.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, new Intent(from, screen)).setup();
		// Lets queued main-looper work run so that views are filled before the caller reads them.
		AppRun.idle();
		return c;
	}

	private static boolean toast(String text) throws InterruptedException {
		// Polls until the most recent toast equals the text; callers assert that the result is
		// true.
		return AppRun.until(() -> text.equals(AppRun.lastToast()));
	}

	/** Writes in the comment dialog the detail screen opens and sends it. */
	private static void comment(Activity detail, String text) {
		// The click opens the comment dialog, and idling first makes sure getLatestDialog returns
		// that dialog and not an older one.
		detail.findViewById(R.id.zuowendata_pinlunta).performClick();
		AppRun.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_input_emojo_et_sendmessage)).setText(text);
		// Sending empty text produces a toast instead of a comment, as
		// commentShowsAtOnceAndOnReopening checks.
		dialog.findViewById(R.id.dialog_input_emojo_btn_send).performClick();
	}

	@Test
	public void listPagesRefreshesAndShowsTheCacheOffline() throws Exception {
		// Twelve news items are one more page than the first load of 10 shows.
		for (int i = 1; i <= 12; i++) {
			post(0, "News " + i, "teacher2");
		}
		// One activity, so the news list has to leave type 1 out to reach exactly 12.
		post(1, "Sports day", "teacher2");
		Activity main = AppRun.login("parent1", "pass123", 0);
		final XxtJournalismHomeAct news = (XxtJournalismHomeAct) open(main, XxtJournalismHomeAct.class).get();
		assertTrue(AppRun.until(() -> news.brands.size() == 10));
		// The newest item is listed first, so "News 12" heads the screen.
		assertTrue(AppRun.screen(news).startsWith("News 12\n"));
		// A pull with true loads the next page, giving 10 + 2 = 12 items.
		AppRun.pull(news.act_login_select_list, true);
		assertTrue(AppRun.until(() -> news.brands.size() == 12));
		// A third pull finds nothing more, and the screen raises the no_comment_msg string as a
		// toast.
		AppRun.pull(news.act_login_select_list, true);
		assertTrue(toast(news.getString(R.string.no_comment_msg)));
		// A pull with false reloads from the start, so both the data list and the adapter drop
		// back to the first page of 10.
		AppRun.pull(news.act_login_select_list, false);
		assertTrue(AppRun.until(() -> news.brands.size() == 10 && news.adapter.getCount() == 10));

		// an activity of an earlier day keeps its "new" dot until the activities list has been seen
		((JSONObject) backend.table("newsAndAtv").get(12)).put("CreateDateString", "2020-01-01 08:00:00");
		// Row 12 of the table is the 13th item posted, which is the activity. Its creation date is
		// set earlier before the list first opens.
		ActivityController<? extends Activity> first = open(main, XxtActivitiesHomeAct.class);
		final XxtActivitiesHomeAct atv = (XxtActivitiesHomeAct) first.get();
		// Two child views: the list header plus the single activity row.
		assertTrue(AppRun.until(() -> atv.brands.size() == 1 && atv.act_login_select_list.getRefreshableView().getChildCount() == 2));
		assertTrue(AppRun.screen(atv).contains("Sports day\nHall\n2030-05-01至2030-05-02\n"));
		// Destroying the first screen makes the second open a new instance after the list has been
		// seen once.
		first.pause().stop().destroy();
		final XxtActivitiesHomeAct again = (XxtActivitiesHomeAct) open(main, XxtActivitiesHomeAct.class).get();
		final ListView rows = again.act_login_select_list.getRefreshableView();
		assertTrue(AppRun.until(() -> again.brands.size() == 1 && rows.getChildCount() == 2));
		// Child 1 is the first row after the header; on the second visit its dot is GONE.
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.list_item_xxtactiviteshome_hongdian).getVisibility());

		// no network: the rows of the last load come from the cache
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network the screen reads the cache. The last load was the refresh to 10
		// items, so the adapter holds 10.
		XxtJournalismHomeAct offline = (XxtJournalismHomeAct) open(main, XxtJournalismHomeAct.class).get();
		assertEquals(10, offline.adapter.getCount());
	}

	@Test
	public void openShowsTheContentAndItsComments() throws Exception {
		// The returned id becomes the target of the comment posted below.
		String id = post(1, "Sports day", "teacher2");
		HttpRequester.getJson("http://api.campus.example/sms/SendNewAtvComment?school=S100&username=2002&target="
				+ id + "&truename=Wang&wcontent=" + URLEncoder.encode("See you[face01]", "UTF-8"));
		Activity main = AppRun.login("teacher1", "pass123", 0);
		final XxtActivitiesHomeAct list = (XxtActivitiesHomeAct) open(main, XxtActivitiesHomeAct.class).get();
		assertTrue(AppRun.until(() -> list.brands.size() == 1));
		// Position 1 because position 0 is the header.
		list.act_login_select_list.getRefreshableView().performItemClick(null, 1, 0);
		Activity detail = nextScreen(list).get();
		assertTrue(detail instanceof XxtActivitiesHomeDataAct);
		assertTrue(AppRun.until(() -> AppRun.screen(detail).contains("Wang:See you")));
		assertEquals("Sports day", text(detail, R.id.act_xxtactivitieshomedata_title));
		assertEquals("Hall", text(detail, R.id.act_xxtactivitieshomedata_didian));
		assertEquals("2030-05-01至2030-05-02", text(detail, R.id.act_xxtactivitieshomedata_huodongtime));
		WebView content = (WebView) detail.findViewById(R.id.act_xxtactivitieshomedata_context);
		// The WebView receives the HTML body that post built from the title.
		assertEquals("<p>Sports day text</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);
		// not the author, not an administrator: no delete
		assertEquals(View.GONE, detail.findViewById(R.id.btn_head_right).getVisibility());
	}

	@Test
	public void likeCountsOnceThenSaysAlreadyLiked() throws Exception {
		// One news item and one activity, so each list holds exactly one row.
		post(0, "Prize", "teacher2");
		post(1, "Trip", "teacher2");
		Activity main = AppRun.login("teacher1", "pass123", 0);
		final XxtJournalismHomeAct news = (XxtJournalismHomeAct) open(main, XxtJournalismHomeAct.class).get();
		final XxtActivitiesHomeAct atv = (XxtActivitiesHomeAct) open(main, XxtActivitiesHomeAct.class).get();
		assertTrue(AppRun.until(() -> news.brands.size() == 1 && atv.brands.size() == 1));
		news.act_login_select_list.getRefreshableView().performItemClick(null, 1, 0);
		atv.act_login_select_list.getRefreshableView().performItemClick(null, 1, 0);
		// The same like-twice sequence runs on the news detail and on the activity detail.
		for (Activity detail : new Activity[] { nextScreen(news).get(), nextScreen(atv).get() }) {
			assertEquals("0", text(detail, R.id.act_xxtactivitieshomedata_zan_text));
			detail.findViewById(R.id.act_xxtactivitieshomedata_zan).performClick();
			assertTrue(toast("成功赞了对方"));
			assertEquals("1", text(detail, R.id.act_xxtactivitieshomedata_zan_text));
			// Clearing toasts makes the next wait depend on the toast raised by the second click.
			ShadowToast.reset();
			detail.findViewById(R.id.act_xxtactivitieshomedata_zan).performClick();
			assertTrue(toast("你已赞过对方"));
			assertEquals("1", text(detail, R.id.act_xxtactivitieshomedata_zan_text));
		}
		// Two likes are stored, one per item; the repeated clicks add none.
		assertEquals(2, backend.table("newsAndAtvZan").size());
	}

	@Test
	public void commentShowsAtOnceAndOnReopening() throws Exception {
		post(0, "Prize", "teacher2");
		Activity main = AppRun.login("teacher1", "pass123", 0);
		final XxtJournalismHomeAct news = (XxtJournalismHomeAct) open(main, XxtJournalismHomeAct.class).get();
		assertTrue(AppRun.until(() -> news.brands.size() == 1));
		news.act_login_select_list.getRefreshableView().performItemClick(null, 1, 0);
		Activity detail = nextScreen(news).get();
		// The empty comment toast is read at once, without polling, so the check is made
		// synchronously.
		comment(detail, "");
		assertEquals("请填写内容", AppRun.lastToast());
		comment(detail, "Well done");
		assertTrue(toast("评论成功"));
		// The comment added locally is written with a space after the colon. After reopening, the
		// loaded comment has no space, as the later check shows.
		assertTrue(AppRun.screen(detail).contains("Li Teacher: Well done"));

		// Back, then open the same row again so the comments load from the server.
		detail.findViewById(R.id.ib_head_back).performClick();
		news.act_login_select_list.getRefreshableView().performItemClick(null, 1, 0);
		Activity again = nextScreen(news).get();
		assertTrue(AppRun.until(() -> AppRun.screen(again).contains("Li Teacher:Well done")));
	}

	@Test
	public void commentShowsAtOnceWhenTheCommentsFailedToLoad() throws Exception {
		post(0, "Prize", "teacher2");
		// Every comment-list request fails, so opening the detail shows the error message as a
		// toast.
		backend.register("/sms/GetNewAtvCommentList", request -> {
			throw new Backend.ApiException(0, "busy");
		});
		Activity main = AppRun.login("teacher1", "pass123", 0);
		final XxtJournalismHomeAct news = (XxtJournalismHomeAct) open(main, XxtJournalismHomeAct.class).get();
		assertTrue(AppRun.until(() -> news.brands.size() == 1));
		news.act_login_select_list.getRefreshableView().performItemClick(null, 1, 0);
		Activity detail = nextScreen(news).get();
		assertTrue(toast("busy"));
		comment(detail, "Well done");
		assertTrue(toast("评论成功"));
		assertTrue(AppRun.screen(detail).contains("Li Teacher: Well done"));
		// The comment still reaches the backend despite the earlier failed list load.
		assertEquals(1, backend.table("newsAndAtvComment").size());
	}

	@Test
	public void authorDeletesOwnItemAndItLeavesTheList() throws Exception {
		// The item is posted by the same login the test then uses, so the detail treats the user
		// as its author.
		post(1, "Mine", "teacher1");
		Activity main = AppRun.login("teacher1", "pass123", 0);
		ActivityController<? extends Activity> c = open(main, XxtActivitiesHomeAct.class);
		final XxtActivitiesHomeAct list = (XxtActivitiesHomeAct) c.get();
		assertTrue(AppRun.until(() -> list.brands.size() == 1));
		list.act_login_select_list.getRefreshableView().performItemClick(null, 1, 0);
		Activity detail = nextScreen(list).get();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_head_right).getVisibility());
		detail.findViewById(R.id.btn_head_right).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the dialog deletes the item, shows the toast and finishes the detail screen.
		assertTrue(toast("删除成功!"));
		assertTrue(detail.isFinishing());
		// Pausing and resuming the list screen is what makes it show the list without the deleted
		// item.
		c.pause().resume();
		assertTrue(AppRun.until(() -> list.brands.isEmpty() && list.adapter.getCount() == 0));
		assertTrue(backend.table("newsAndAtv").isEmpty());
	}

	@Test
	public void publishWithPhotoAfterPreview() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		Activity send = open(main, XxtJournalismSendAct.class).get();
		// Publishing with no title stops at once with a toast.
		send.findViewById(R.id.btn_head_right).performClick();
		assertEquals("你没有输入标题", AppRun.lastToast());
		((EditText) send.findViewById(R.id.act_xxtactivitiessend_title)).setText("Open day");
		((EditText) send.findViewById(R.id.act_xxtactivitiessend_context)).setText("Come and see");
		// a photo from the gallery, through the photo editor
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "day.jpg");
		// A tiny five-byte file is enough for the flow below.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
		}
		// External storage is reported as mounted so that photo picking goes ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Grid cell 0 offers a photo choice; the button then starts the gallery pick.
		shadowOf((android.widget.AdapterView<?>) send.findViewById(R.id.img_grid)).performItemClick(0);
		send.findViewById(R.id.btn_select_photo).performClick();
		// The gallery answers with the file's Uri, and the screen then starts PhotoEditAct with
		// that path.
		shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		Intent editor = shadowOf(send).getNextStartedActivity();
		assertEquals(PhotoEditAct.class.getName(), editor.getComponent().getClassName());
		assertEquals(photo.getPath(), editor.getStringExtra("mCurrentPhotoPath"));
		// The editor's result carries the final path under imageResult.
		shadowOf(send).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("imageResult", photo.getPath()));
		AppRun.idle();

		// The preview opens the detail screen filled from the form, with the delete button hidden.
		send.findViewById(R.id.act_xxtactivitiessend_yulan).performClick();
		Activity preview = nextScreen(send).get();
		assertEquals("Open day", text(preview, R.id.act_xxtactivitieshomedata_title));
		assertEquals(View.GONE, preview.findViewById(R.id.btn_head_right).getVisibility());
		preview.finish();

		send.findViewById(R.id.btn_head_right).performClick();
		assertTrue(toast("发布成功"));
		assertTrue(send.isFinishing());
		// Row 0 is the news item just published. teacher1 appears as user code 2001 with class
		// S100C11.
		JSONObject row = (JSONObject) backend.table("newsAndAtv").get(0);
		assertEquals("Open day", row.getString("Title"));
		assertEquals("2001", row.getString("UserCode"));
		assertEquals("S100C11", row.getString("ClassCodes"));
		assertEquals(0, row.getIntValue("Type"));
		assertTrue(row.getString("FileUrl").endsWith("day.jpg"));

		// an activity: place and times as well, the end time picked on the wheels
		Activity atv = open(main, XxtActivitiesSendAct.class).get();
		((EditText) atv.findViewById(R.id.act_xxtactivitiessend_title)).setText("Sports day");
		((EditText) atv.findViewById(R.id.act_xxtactivitiessend_dizhi)).setText("Field");
		((EditText) atv.findViewById(R.id.act_xxtactivitiessend_context)).setText("Run");
		// Tapping the end time opens an AlertDialog of NumberPicker wheels.
		atv.findViewById(R.id.act_xxtactivitiessend_time_jieshushezhi).performClick();
		AlertDialog wheels = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first picker found depth-first is taken as the year wheel.
		NumberPicker year = firstPicker(wheels.getWindow().getDecorView());
		year.setValue(2031);
		wheels.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		String end = text(atv, R.id.act_xxtactivitiessend_time_jieshushezhi);
		assertTrue(end.startsWith("2031-"));
		// Cleared so that the publish toast below is not matched by the earlier one.
		ShadowToast.reset();
		atv.findViewById(R.id.btn_head_right).performClick();
		assertTrue(toast("发布成功"));
		// Row 1 is the second item published in this test.
		JSONObject activity = (JSONObject) backend.table("newsAndAtv").get(1);
		assertEquals("Field", activity.getString("Address"));
		assertEquals(end, activity.getString("EndDateString"));
		assertEquals(1, activity.getIntValue("Type"));
	}

	@Test
	public void aFailedPhotoUploadStopsTheNewsOrActivityAndSaysSo() throws Exception {
		// Every photo upload fails.
		backend.register("/sms/TranFileSMS", request -> {
			throw new Backend.ApiException(0, "busy");
		});
		Activity main = AppRun.login("teacher1", "pass123", 0);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "day.jpg");
		java.nio.file.Files.write(photo.toPath(), AppRun.jpeg(30, 40));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Both send screens are run through the same failing flow.
		for (Class<? extends Activity> screen : java.util.Arrays.asList(XxtJournalismSendAct.class, XxtActivitiesSendAct.class)) {
			Activity send = open(main, screen).get();
			((EditText) send.findViewById(R.id.act_xxtactivitiessend_title)).setText("Open day");
			((EditText) send.findViewById(R.id.act_xxtactivitiessend_context)).setText("Come and see");
			// Only the activity form has an address field; on the news form the lookup returns
			// null.
			if (send.findViewById(R.id.act_xxtactivitiessend_dizhi) != null) {
				((EditText) send.findViewById(R.id.act_xxtactivitiessend_dizhi)).setText("Hall");
			}
			// The two forms use different grid ids for the photo cell.
			int grid = screen == XxtJournalismSendAct.class ? R.id.img_grid : R.id.gvImages;
			shadowOf((android.widget.AdapterView<?>) send.findViewById(grid)).performItemClick(0);
			send.findViewById(R.id.btn_select_photo).performClick();
			// Results are delivered in order: the gallery pick first, then the editor. Each
			// getNextStartedActivity call consumes one started intent.
			shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(photo)));
			shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().putExtra("imageResult", photo.getPath()));
			ShadowToast.reset();
			send.findViewById(R.id.btn_head_right).performClick();
			assertTrue(toast("图片上传失败，请稍后再试!"));
			// The form stays open and nothing is stored.
			assertTrue(!send.isFinishing() && backend.table("newsAndAtv").isEmpty());
		}
	}

	/**
	 * Searches depth-first in child order and returns the first NumberPicker found, or null when
	 * the tree has none.
	 */
	private static NumberPicker firstPicker(View view) {
		if (view instanceof NumberPicker) {
			return (NumberPicker) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				NumberPicker p = firstPicker(((ViewGroup) view).getChildAt(i));
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}
}
