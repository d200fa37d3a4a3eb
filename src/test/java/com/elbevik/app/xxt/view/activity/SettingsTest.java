/*
 * Drives the settings screens and the screens reached from them (password change, avatar,
 * notifications, terms, account switch and logout, personal archive, learning apps, crash report)
 * under Robolectric against a backend started before and stopped after each test. Each test logs
 * in through AppRun, reaches a screen through the main frame's menu or an explicit intent, clicks
 * views or feeds activity results by hand, then checks toasts, view state, saved preferences and
 * the rows the backend stored. A toast is read once right after a click when the check finishes
 * inside that click, and is polled through AppRun.until when a server reply must arrive first.
 */
package com.elbevik.app.xxt.view.activity;

import static com.elbevik.app.xxt.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.component.service.ChatService;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.Menu;
import com.elbevik.app.xxt.view.activity.common.ImageAlbumSelectorAct;
import com.elbevik.backend.Backend;
import com.tencent.android.tpush.XGPushConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Per-test backend whose tables the helpers and assertions read, such as the users rows behind
	 * password and the familyPhotos rows.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// Paired with stop in tearDown; tests log in as teacher1 with pass123 even though another
		// test changes that password, so each one needs the backend's data to begin anew.
		backend = AppRun.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Opens the entry of the main frame's "≡" menu with this name. */
	private static Activity menu(Activity main, String name) throws Exception {
		// The entry list is found as the application's latest popup window, so this click must
		// come first to make that popup the menu.
		main.findViewById(R.id.actionMenu).performClick();
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lvGroup);
		// The loop does not stop at a match, so every entry with this name gets clicked; the
		// activity that click starts is what AppRun.next returns.
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (name.equals(((Menu) items.getAdapter().getItem(i)).getName())) {
				shadowOf(items).performItemClick(i);
			}
		}
		return AppRun.next(main);
	}

	private static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Polls instead of reading once, for messages shown only after a server reply; the boolean
	 * feeds assertTrue.
	 */
	private static boolean toast(String text) throws InterruptedException {
		return AppRun.until(() -> text.equals(AppRun.lastToast()));
	}

	/**
	 * Reads the "mm" field of the first users row whose "yhm" equals the login; the tests compare
	 * it with the plain new password they typed.
	 */
	private String password(String login) {
		return backend.find("users", "yhm", login).get(0).getString("mm");
	}

	/**
	 * Only four bytes in the app cache directory, enough for the upload and for the path checks
	 * the tests make.
	 */
	private File photo(String name) throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(photo.toPath(), new byte[] { 1, 2, 3, 4 });
		return photo;
	}

	@Test
	public void changesThePasswordAndTheNextLoginTakesIt() throws Exception {
		Activity settings = menu(AppRun.login("teacher1", "pass123", 0), "设置");
		assertTrue(settings instanceof XxtSettingAct);
		settings.findViewById(R.id.layout_pwd).performClick();
		Activity change = AppRun.next(settings);
		View ok = change.findViewById(R.id.btn_head_right);
		ok.performClick();
		// With all fields empty the form is rejected on the spot, so the toast is already there
		// when read.
		assertEquals("请正确输入您的密码", AppRun.lastToast());
		fill(change, R.id.et_change_old, "pass123");
		fill(change, R.id.et_change_new, "abc123");
		// Both new values are six characters and differ only in the last one, so only the mismatch
		// rule can fail here; the length rule is reached next with "abc12", five characters
		// against the 6 to 20 range.
		fill(change, R.id.et_change_again, "abc124");
		ok.performClick();
		assertEquals("两次新密码输入不一致，请检查后重新输入", AppRun.lastToast());
		fill(change, R.id.et_change_new, "abc12");
		fill(change, R.id.et_change_again, "abc12");
		ok.performClick();
		assertEquals("请输入6-20位的新密码", AppRun.lastToast());

		// the strength meter follows what the new password field held when it lost focus
		change.findViewById(R.id.et_change_new).requestFocus();
		fill(change, R.id.et_change_new, "abcdef");
		change.findViewById(R.id.et_change_again).requestFocus();
		// "abcdef" holds letters only and rates the lowest label, while "ab+c12!" mixes letters,
		// digits and symbols and rates the highest, which also shows the matching indicator image.
		assertEquals("弱", text(change, R.id.tv_change_intensity));
		change.findViewById(R.id.et_change_new).requestFocus();
		fill(change, R.id.et_change_new, "ab+c12!");
		change.findViewById(R.id.et_change_again).requestFocus();
		assertEquals("强", text(change, R.id.tv_change_intensity));
		assertEquals(View.VISIBLE, change.findViewById(R.id.iv_change_qiang).getVisibility());

		fill(change, R.id.et_change_again, "ab+c12!");
		// Every local check passes now, so the request reaches the server and its rejection of the
		// old password arrives as an awaited toast.
		fill(change, R.id.et_change_old, "wrong1");
		ok.performClick();
		assertTrue(toast("原密码错误"));
		fill(change, R.id.et_change_old, "pass123");
		// Switched off just for the accepted change and back on before the next login, which then
		// must succeed with the new password.
		AppRun.plainHttp(backend, false);
		ok.performClick();
		// The screen finishes only on success, so waiting for isFinishing orders the backend check
		// after the change was stored.
		assertTrue(AppRun.until(change::isFinishing));
		assertEquals("ab+c12!", password("teacher1"));
		AppRun.plainHttp(backend, true);
		AppRun.login("teacher1", "ab+c12!", 0);
	}

	@Test
	public void changesTheAvatarFromTheAlbum() throws Exception {
		Activity settings = menu(AppRun.login("teacher1", "pass123", 0), "设置");
		settings.findViewById(R.id.ivHead).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The album button must start ImageAlbumSelectorAct; its intent is kept to answer the
		// request with the results below.
		popup.findViewById(R.id.my_popwindow_btnselectphoto).performClick();
		Intent album = shadowOf(settings).getNextStartedActivity();
		assertEquals(ImageAlbumSelectorAct.class.getName(), album.getComponent().getClassName());
		// A cancelled album result only shows a toast and starts no editor, so the next started
		// activity checked afterwards is the editor from the OK result.
		shadowOf(settings).receiveResult(album, Activity.RESULT_CANCELED, null);
		assertEquals("取消上传", AppRun.lastToast());

		File photo = photo("head.jpg");
		// The album answers with a String array under "selectedPath"; with it the settings screen
		// starts PhotoEditAct for cropping.
		shadowOf(settings).receiveResult(album, Activity.RESULT_OK,
				new Intent().putExtra("selectedPath", new String[] { photo.getPath() }));
		Intent editor = shadowOf(settings).getNextStartedActivity();
		assertEquals(PhotoEditAct.class.getName(), editor.getComponent().getClassName());
		// the upload fails on a lost connection: said, and nothing saved
		String before = UserPrefsHelper.getAvatar(AccountPrefsHelper.getPrefs(settings));
		AppRun.plainHttp(backend, false);
		// The same editor intent is answered twice, first with the upload failing, then
		// succeeding, so one editor start serves both cases.
		shadowOf(settings).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("imageResult", photo.getPath()));
		assertTrue(toast("修改头像失败，请稍后再试"));
		assertEquals(before, UserPrefsHelper.getAvatar(AccountPrefsHelper.getPrefs(settings)));
		AppRun.plainHttp(backend, true);
		shadowOf(settings).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("imageResult", photo.getPath()));
		assertTrue(toast("修改头像成功, 下次使用时即可看到新头像"));
		String url = backend.find("users", "yhm", "teacher1").get(0).getJSONArray("accounts").getJSONObject(0)
				.getString("Avatar");
		assertTrue(url, url.startsWith("http://") && url.endsWith("head.jpg"));
		assertEquals("file://" + photo.getPath(), UserPrefsHelper.getAvatar(AccountPrefsHelper.getPrefs(settings)));
	}

	@Test
	public void notificationSettingsPersist() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		Activity settings = menu(main, "设置");
		ToggleButton msg = (ToggleButton) settings.findViewById(R.id.tb_msg);
		assertTrue(msg.isChecked());
		// Turning messages off hides the voice row and clears the push token to an empty string.
		msg.performClick();
		assertEquals(View.GONE, settings.findViewById(R.id.layout_voice).getVisibility());
		assertEquals("", XGPushConfig.getToken(settings));
		// Messages back on, then voice off, so the reopened screen must show messages on, voice
		// off and vibration on.
		msg.performClick();
		settings.findViewById(R.id.tb_voice).performClick();
		// The first settings screen is closed and a new one opened from the same main frame, so
		// the toggles shown come from saved state and not from the old views.
		settings.finish();

		Activity again = menu(main, "设置");
		assertTrue(((ToggleButton) again.findViewById(R.id.tb_msg)).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.tb_voice)).isChecked());
		assertTrue(((ToggleButton) again.findViewById(R.id.tb_vibration)).isChecked());
		assertTrue(XGPushConfig.getToken(again).length() > 0);
		// The chat client's options must carry the same sound and vibration choices as the
		// toggles.
		assertTrue(EMChatManager.getInstance().getChatOptions().toString().contains("sound=false, vibrate=true"));
	}

	@Test
	public void readsTheTermsAndSeesTheVersion() throws Exception {
		Activity settings = menu(AppRun.login("teacher1", "pass123", 0), "设置");
		// Version and account labels are checked right after opening; teacher1 has one identity,
		// so the change-account row is hidden.
		assertEquals("版本号:1.0", text(settings, R.id.tvVersion));
		assertEquals("师生通账号: teacher1", text(settings, R.id.tvAccount));
		assertFalse(settings.findViewById(R.id.layout_change_account).isShown()); // one identity
		settings.findViewById(R.id.tvService).performClick();
		Activity terms = AppRun.next(settings);
		assertEquals("服务条款", text(terms, R.id.tv_head_center_title));
		// The terms screen shows its page in a WebView whose last loaded URL must end with
		// "/clause.htm".
		assertTrue(shadowOf((android.webkit.WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl()
				.endsWith("/clause.htm"));
	}

	@Test
	public void switchesAccountThenLogsOut() throws Exception {
		// parent1 has two identities, and the login with index 0 selects the one with user code
		// 4001.
		Activity settings = menu(AppRun.login("parent1", "pass123", 0), "设置");
		assertEquals("4001", UserPrefsHelper.getUserCode(AccountPrefsHelper.getPrefs(settings)));
		assertTrue(settings.findViewById(R.id.layout_change_account).isShown()); // several identities
		AppRun.plainHttp(backend, false);
		settings.findViewById(R.id.layout_change_account).performClick();
		// The account list opens only after a request, so the test waits for a started activity;
		// peek leaves it in place for AppRun.next to take.
		assertTrue(AppRun.until(() -> shadowOf(settings).peekNextStartedActivity() != null));
		Activity accounts = AppRun.next(settings);
		ListView list = (ListView) accounts.findViewById(R.id.lv_accounts);
		assertEquals(2, list.getAdapter().getCount());
		AppRun.plainHttp(backend, true);
		// Row 1 is the second identity; choosing it starts a new main frame, whose settings must
		// then report user code 4002.
		shadowOf(list).performItemClick(1);
		assertTrue(AppRun.until(() -> shadowOf(accounts).peekNextStartedActivity() != null));
		Activity other = menu(AppRun.next(accounts), "设置");
		assertEquals("4002", UserPrefsHelper.getUserCode(AccountPrefsHelper.getPrefs(other)));

		other.findViewById(R.id.tv_logout).performClick();
		// The negative button must leave the user logged in; only the positive one on the second
		// try logs out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(UserPrefsHelper.isLoggedIn(AccountPrefsHelper.getPrefs(other)));
		other.findViewById(R.id.tv_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs pending main-looper work so the start of the login screen and the stop of
		// ChatService are recorded before they are checked.
		AppRun.idle();
		Intent next = shadowOf(other).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
		assertEquals(ChatService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertFalse(UserPrefsHelper.isLoggedIn(AccountPrefsHelper.getPrefs(other)));
		assertEquals("", XGPushConfig.getToken(other));
		assertTrue(other.isFinishing());
	}

	@Test
	public void personalArchiveListsAddsAndDeletesPhotosAndSavesTheDream() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		// Opened directly for user code 2001, the code teacher1 is logged in with, so the title is
		// the own-archive form; the visit below by teacher2 shows the name-prefixed form.
		Activity archive = AppRun.open(new Intent(main, PersonalProfileAct.class).putExtra("userCode", "2001")
				.putExtra("userName", "Li Teacher"));
		assertTrue(AppRun.until(() -> "Riverton Primary".equals(text(archive, R.id.tv_schoolname))));
		assertEquals("我的个人档案", text(archive, R.id.header_title));
		assertEquals("Li Teacher", text(archive, R.id.tv_username));
		GridView grid = (GridView) archive.findViewById(R.id.gv_images);
		// An empty archive shows only the add cell, so each stored photo adds one to the count.
		assertEquals(1, grid.getAdapter().getCount()); // the add cell

		shadowOf(grid).performItemClick(0);
		archive.findViewById(R.id.btn_select_photo).performClick();
		Intent pick = shadowOf(archive).getNextStartedActivity();
		File photo = photo("family.jpg");
		shadowOf(archive).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// External storage is not mounted yet, so the first picked photo is refused; after
		// mounting, the same result starts the editor with the photo's path.
		assertEquals("SD卡不可用", AppRun.lastToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(archive).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent editor = shadowOf(archive).getNextStartedActivity();
		assertEquals(photo.getPath(), editor.getStringExtra("mCurrentPhotoPath"));
		shadowOf(archive).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("imageResult", photo.getPath()));
		assertTrue(toast("发表成功"));
		// Two cells: the new photo and the add cell, and the photo is stored with Category "1" for
		// this tab.
		assertEquals(2, grid.getAdapter().getCount());
		JSONObject stored = backend.table("familyPhotos").getJSONObject(0);
		assertEquals("1", stored.getString("Category"));
		// Position 0 now holds the photo, so a tap opens the viewer instead of the add dialog, and
		// the viewer's first URL must equal the stored PhotoUrl.
		shadowOf(grid).performItemClick(0); // the new photo opens in the viewer
		assertEquals(stored.getString("PhotoUrl"), shadowOf(archive).getNextStartedActivity().getStringArrayListExtra("imagetupianquanbu").get(0));

		// the dream text: open it, edit, save
		archive.findViewById(R.id.layout_dream_arrow).performClick();
		archive.findViewById(R.id.header_search).performClick();
		fill(archive, R.id.et_dreamdesc2, "To be an astronaut");
		archive.findViewById(R.id.header_right).performClick();
		assertTrue(toast("修改成功"));

		// long press deletes a photo once confirmed
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(toast("删除成功"));
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(0, backend.table("familyPhotos").size());

		// the happy photos tab takes its own photos
		archive.findViewById(R.id.rbOne).performClick();
		ViewPager happy = (ViewPager) archive.findViewById(R.id.vp_album);
		assertTrue(happy.isShown());
		archive.findViewById(R.id.layout_my_album_add).performClick();
		// The editor intent from the first tab is reused to answer the add on this tab; the photo
		// must be stored with Category "2".
		shadowOf(archive).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("imageResult", photo.getPath()));
		assertTrue(AppRun.until(() -> happy.getAdapter().getCount() == 1));
		assertEquals(1, backend.find("familyPhotos", "Category", "2").size());

		// another user's visit shows the saved dream and counts one view
		Activity visitor = AppRun.login("teacher2", "pass123", 0);
		Activity visit = AppRun.open(new Intent(visitor, PersonalProfileAct.class).putExtra("userCode", "2001")
				.putExtra("userName", "Li Teacher"));
		assertEquals("Li Teacher的个人档案", text(visit, R.id.header_title));
		assertTrue(AppRun.until(() -> "To be an astronaut".equals(text(visit, R.id.tv_dreamdesc))));
		// The view counter on teacher1's first account is bumped by the server after the visit, so
		// it is polled until it reaches 1.
		assertTrue(AppRun.until(() -> backend.find("users", "yhm", "teacher1").get(0).getJSONArray("accounts")
				.getJSONObject(0).getIntValue("DreamViewCount") == 1));
	}

	@Test
	public void learningAppsOpenTheDownloadOrThePartnerApp() throws Exception {
		Activity apps = menu(AppRun.login("teacher1", "pass123", 0), "学习应用");
		apps.findViewById(R.id.act_yingyong_home_xuequ).performClick();
		Intent download = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// Without the partner package installed, the tile opens an ACTION_VIEW download of the
		// learning app's apk.
		assertTrue(download.getDataString().endsWith("/apk/learning_app.apk"));

		PackageInfo partner = new PackageInfo();
		partner.packageName = "com.tianying.xuequyouer.activity";
		partner.applicationInfo = new android.content.pm.ApplicationInfo();
		partner.applicationInfo.packageName = partner.packageName;
		// Installing a package with that name makes the same tile launch its LoadingActivity
		// instead of the download.
		shadowOf(apps.getPackageManager()).installPackage(partner);
		apps.findViewById(R.id.act_yingyong_home_xuequ).performClick();
		Intent launch = shadowOf(apps).getNextStartedActivity();
		assertEquals("com.tianying.xuequyouer.activity.LoadingActivity", launch.getComponent().getClassName());
		// the family-app tile offers the family app, not the learning app that is there
		apps.findViewById(R.id.act_yingyong_home_qinzitong).performClick();
		assertEquals("http://files.example/apk/family_app.apk", shadowOf(apps).getNextStartedActivity().getDataString());
	}

	@Test
	public void anUncaughtExceptionShowsTheCrashDialogAndSendBuildsTheReport() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		// The exception escapes a plain thread, so the app's uncaught-exception handling, not the
		// test, must show the dialog.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crash.start();
		// Waits at most ten seconds for the thread to die before polling for the dialog.
		crash.join(10000);
		assertTrue(AppRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.until(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// The started activity is a chooser; the report itself is its EXTRA_INTENT, an ACTION_SEND
		// carrying the exception message and a subject.
		Intent report = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, report.getAction());
		assertTrue(report.getStringExtra(Intent.EXTRA_TEXT).contains("Exception:boom"));
		assertTrue(report.getStringExtra(Intent.EXTRA_SUBJECT).contains("错误日志"));
		assertTrue(AppRun.until(main::isFinishing));
		// Quits the looper of the thread whose class is named CrashDialogThread, so that thread
		// does not keep running after the test.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper.getThread().getClass().getSimpleName().equals("CrashDialogThread")) {
				looper.quitSafely();
			}
		}
	}

	@Test
	public void theOtherPasswordScreenSendsTheChange() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		Activity change = AppRun.open(new Intent(main, SettingsChangePasswordAct.class));
		fill(change, R.id.act_settings_changepassword_jiumima, "pass123");
		fill(change, R.id.act_settings_changepassword_xinmima, "newpass1");
		fill(change, R.id.act_settings_changepassword_chongfumima, "newpass2");
		// The mismatch is caught on this screen too before any request.
		change.findViewById(R.id.head_right).performClick();
		assertEquals("两次新密码输入不一致，请检查后重新输入", AppRun.lastToast());
		fill(change, R.id.act_settings_changepassword_chongfumima, "newpass1");
		AppRun.plainHttp(backend, false);
		change.findViewById(R.id.head_right).performClick();
		// Finishing marks success; the backend then must hold "newpass1" for teacher1.
		assertTrue(AppRun.until(change::isFinishing));
		assertEquals("newpass1", password("teacher1"));
	}
}
