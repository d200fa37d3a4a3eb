/*
 * Robolectric tests for login and its side screens against a fresh backend per test: credential
 * checks, choosing among identities, stored prefs and push token, the layout for a remembered
 * user, password recovery by SMS, and choosing a region and then a school. The login helper fills
 * both fields, clicks login and returns the same screen so calls can be chained; token scans the
 * backend's users table for one account's push token.
 */
package com.elbevik.app.xxt.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppRun.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private static Activity login(Activity screen, String user, String password) {
		((EditText) screen.findViewById(R.id.act_login_et_username)).setText(user);
		((EditText) screen.findViewById(R.id.act_login_et_password)).setText(password);
		screen.findViewById(R.id.act_login_btn_login).performClick();
		return screen;
	}

	private static String token(Backend backend, String userCode) {
		// Walks every user's accounts; returns null when no account has that code or its token is
		// not set yet, which the polling below relies on.
		for (Object user : backend.table("users")) {
			for (Object account : ((JSONObject) user).getJSONArray("accounts")) {
				if (userCode.equals(((JSONObject) account).getString("UserCode"))) {
					return ((JSONObject) account).getString("PushToken");
				}
			}
		}
		return null;
	}

	@Test
	public void theLoginGoesOverHttps() throws Exception {
		Activity loginScreen = AppRun.launch();
		// plainHttp is set to false before the login; the test passes only if the login still
		// starts a next activity.
		AppRun.plainHttp(backend, false);
		login(loginScreen, "teacher1", "pass123");
		assertTrue(AppRun.until(() -> shadowOf(loginScreen).peekNextStartedActivity() != null));
	}

	@Test
	public void logsInWithOneIdentityOpensMainFrameAndPrefillsNextStart() throws Exception {
		Activity loginScreen = AppRun.launch();
		assertTrue(loginScreen instanceof LoginAct);
		assertEquals("[Et username]\n[Et password]\nBtn login\nForget pwd\n", AppRun.screen(loginScreen));
		// An empty username is refused at once without a server call, so no wait is needed; a
		// wrong password is refused by the server, so that toast is polled.
		login(loginScreen, "", "x");
		assertEquals("请输入用户名", AppRun.lastToast());
		login(loginScreen, "teacher1", "wrong");
		assertTrue(AppRun.until(() -> "用户名或密码错误".equals(AppRun.lastToast())));

		login(loginScreen, "teacher1", "pass123");
		// An array holder lets the lambdas below read a slot that is assigned after the array is
		// created.
		final Activity[] accounts = new Activity[1];
		assertTrue(AppRun.until(() -> shadowOf(loginScreen).peekNextStartedActivity() != null));
		accounts[0] = AppRun.next(loginScreen);
		assertTrue(accounts[0] instanceof LoginAccountsAct);
		// one identity: picked at once, stored, push token sent, main frame opened
		assertTrue(AppRun.until(() -> shadowOf(accounts[0]).peekNextStartedActivity() != null));
		Intent main = shadowOf(accounts[0]).getNextStartedActivity();
		assertEquals("com.elbevik.app.xxt.view.activity.frame.MainFrameAct", main.getComponent().getClassName());
		assertEquals("2001", UserPrefsHelper.getUserCode(AccountPrefsHelper.getPrefs(accounts[0])));
		assertTrue(AccountPrefsHelper.isTeacher(accounts[0]));
		// The push token reaches the backend asynchronously, so it is polled for user code 2001
		// before its "0|" prefix is checked.
		assertTrue(AppRun.until(() -> token(backend, "2001") != null));
		assertTrue(token(backend, "2001").startsWith("0|"));

		Activity again = AppRun.launch();
		assertEquals("teacher1", ((EditText) again.findViewById(R.id.act_login_et_username)).getText().toString());
		// remembered: head and true name instead of the username field, which "change account" brings back
		assertEquals("Li Teacher\n[Et password]\nBtn login\nForget pwd\nChange account\n", AppRun.screen(again));
		again.findViewById(R.id.act_login_tv_change_account).performClick();
		assertEquals("[Et username]\n[Et password]\nBtn login\nForget pwd\n", AppRun.screen(again));
	}

	@Test
	public void parentPicksOneOfTwoIdentities() throws Exception {
		Activity loginScreen = login(AppRun.launch(), "parent1", "pass123");
		assertTrue(AppRun.until(() -> shadowOf(loginScreen).peekNextStartedActivity() != null));
		Activity accounts = AppRun.next(loginScreen);
		ListView list = (ListView) accounts.findViewById(R.id.lv_accounts);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 picks the second identity, which stores user code 4002 as a parent.
		shadowOf(list).performItemClick(1);
		assertTrue(AppRun.until(() -> shadowOf(accounts).peekNextStartedActivity() != null));
		assertEquals("4002", UserPrefsHelper.getUserCode(AccountPrefsHelper.getPrefs(accounts)));
		assertTrue(AccountPrefsHelper.isParent(accounts));
	}

	@Test
	public void forgottenPasswordIsSentToTheMobileAndTheResendCountsDown() throws Exception {
		Activity loginScreen = AppRun.launch();
		loginScreen.findViewById(R.id.act_login_tv_forget_pwd).performClick();
		Activity find = AppRun.next(loginScreen);
		EditText mobile = (EditText) find.findViewById(R.id.act_login_find_password_shurushoujinumber);
		Button send = (Button) find.findViewById(R.id.act_login_find_password_send);
		// A number that is too short fails locally; a valid but unbound number fails at the
		// server; a bound number sends one SMS and turns the button into a countdown that reaches
		// 59.
		mobile.setText("1380000");
		send.performClick();
		assertEquals("你输入的手机号码不正确", AppRun.lastToast());
		mobile.setText("13900000000");
		send.performClick();
		assertTrue(AppRun.until(() -> "该手机号未绑定账号".equals(AppRun.lastToast())));

		mobile.setText("13800000002");
		send.performClick();
		assertTrue(AppRun.until(() -> send.getText().toString().startsWith("没收到短信")));
		assertEquals(1, backend.table("sms").size());
		assertTrue(AppRun.until(() -> send.getText().toString().contains("59")));
	}

	@Test
	public void regionThenSchoolIsChosenAndStored() throws Exception {
		Activity region = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginSelectAct.class));
		ListView cities = ((com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView)
				region.findViewById(R.id.act_login_select_list)).getRefreshableView();
		// Three regions; index 2 passes "hillside" to the school screen, which lists one school,
		// S200, stored on click before the screen finishes.
		assertTrue(AppRun.until(() -> cities.getAdapter().getCount() == 3));
		shadowOf(cities).performItemClick(2);
		Activity school = AppRun.next(region);
		assertEquals("hillside", school.getIntent().getStringExtra("chengshi"));
		ListView schools = (ListView) school.findViewById(R.id.act_login_selectschool_list);
		assertTrue(AppRun.until(() -> schools.getAdapter() != null && schools.getAdapter().getCount() == 1));
		shadowOf(schools).performItemClick(0);
		assertEquals("S200", UserPrefsHelper.getSchoolCode(AccountPrefsHelper.getPrefs(school)));
		assertTrue(school.isFinishing());
	}
}
