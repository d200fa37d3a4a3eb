package com.elbevik.app.xxt.view.activity.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.db.HomeEvent;
import com.elbevik.backend.Backend;
import com.tencent.android.tpush.XGPushConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppRun.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private static int color(View tab) {
		return ((TextView) tab).getCurrentTextColor();
	}

	/** The class names of the screens a popup menu row opens, row by row. */
	private static List<String> menuTargets(MainFrameAct frame, int button) {
		List<String> out = new ArrayList<String>();
		for (int i = 0;; i++) {
			frame.homeAct.getView().findViewById(button).performClick();
			ListView menu = (ListView) frame.homeAct.mPopupWin.getContentView().findViewById(R.id.lvGroup);
			if (i == menu.getAdapter().getCount()) {
				return out;
			}
			assertNotNull(menu.getAdapter().getView(i, null, menu));
			shadowOf(menu).performItemClick(i);
			out.add(shadowOf(frame).getNextStartedActivity().getComponent().getShortClassName());
		}
	}

	@Test
	public void teacherSwitchesTabsOpensMenusAndExits() throws Exception {
		// a leave request as the leave area keeps it: the class teacher's home list shows it
		backend.table("leaves").add(new JSONObject(true).fluentPut("UserCode", "4001").fluentPut("School", "S100")
				.fluentPut("ClassCode", "S100C11").fluentPut("Truename", "Ming's parent").fluentPut("Reason", "fever")
				.fluentPut("CreateDate", Backend.now()));
		MainFrameAct frame = (MainFrameAct) AppRun.login("teacher1", "pass123", 0);
		assertTrue(AppRun.until(() -> event(frame, 9) != null));
		assertEquals("请假|刚刚|Ming's parent fever|-", row(frame, 9));
		ViewPager pager = (ViewPager) frame.findViewById(R.id.vPager);
		View tab1 = frame.findViewById(R.id.tvTab1), tab2 = frame.findViewById(R.id.tvTab2), tab3 = frame.findViewById(R.id.tvTab3);
		int selected = frame.getResources().getColor(R.color.tab_selected), normal = frame.getResources().getColor(R.color.tab_normal);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(selected, color(tab1));
		tab2.performClick();
		AppRun.idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(selected, color(tab2));
		assertEquals(normal, color(tab1));
		pager.setCurrentItem(2, true); // a swipe ends in the same page change
		AppRun.idle();
		assertEquals(selected, color(tab3));
		assertEquals(normal, color(tab2));

		// the school's modules (FunCode 1..9): the publish menu offers each one and opens its screen
		assertEquals(List.of(".view.activity.XxtNoticeSendAct", ".view.activity.XxtJournalismSendAct",
				".view.activity.XxtActivitiesSendAct", ".view.activity.XxtHomeworkSendAct",
				".view.activity.XxtGrowPathRecordAct", ".view.activity.XxtRecipeSendAct",
				".view.activity.XxtWeekPlanSendAct"), menuTargets(frame, R.id.actionAdd));
		assertEquals(List.of(".view.activity.XxtYingyongHomeAct", ".view.activity.XxtSettingAct"),
				menuTargets(frame, R.id.actionMenu));

		// Back asks first: Cancel keeps the app, OK closes every screen
		frame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRun.idle();
		assertFalse(dialog.isShowing());
		assertFalse(frame.isFinishing());
		frame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertTrue(frame.isFinishing());

		// the function area: nothing opens it, but it is in the manifest and shows its title
		Activity function = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), FunctionAct.class));
		assertEquals("功能区\n", AppRun.screen(function));
	}

	/** A notice from teacher1 as the notices area keeps it: to user codes and whole classes. */
	private void notice(String userCode, String classCode, String title) {
		backend.table("notices").add(new JSONObject(true).fluentPut("Id", backend.newId()).fluentPut("Type", "1")
				.fluentPut("Title", title).fluentPut("UserCode", "2001").fluentPut("School", "S100")
				.fluentPut("UserCodes", new JSONArray(userCode == null ? List.of() : List.of(userCode)))
				.fluentPut("ClassCodes", new JSONArray(classCode == null ? List.of() : List.of(classCode)))
				.fluentPut("Time", Backend.now()));
	}

	private static HomeEvent event(MainFrameAct frame, int category) {
		for (HomeEvent e : frame.homeAct.events) {
			if (e.getEventType() == category) {
				return e;
			}
		}
		return null;
	}

	/** The row the home list shows for the category: title, time, description, and whether its badge shows. */
	private static String row(MainFrameAct frame, int category) {
		ListView list = (ListView) frame.homeAct.getView().findViewById(R.id.lvHomeEvents);
		View row = list.getAdapter().getView(frame.homeAct.events.indexOf(event(frame, category)), null, list);
		View badge = ((ViewGroup) row.findViewById(R.id.layout_icon).getParent()).getChildAt(1);
		return ((TextView) row.findViewById(R.id.tv_home_event_title)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.tv_home_event_time)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.tv_home_event_description)).getText() + "|"
				+ (badge.getVisibility() == View.VISIBLE ? "new" : "-");
	}

	@Test
	public void parentSeesNewEventsCachedAndOpensTheirScreens() throws Exception {
		notice("4001", null, "Sports day");
		notice("4002", null, "Not for parent1");
		backend.table("newsAndAtv").add(new JSONObject().fluentPut("Type", "0").fluentPut("Title", "New library")
				.fluentPut("School", "S100").fluentPut("UserCode", "2001").fluentPut("Time", Backend.now()));
		MainFrameAct frame = (MainFrameAct) AppRun.login("parent1", "pass123", 0);
		assertTrue(AppRun.until(() -> event(frame, 1) != null));
		assertEquals("通知|刚刚|Sports day|-", row(frame, 1)); // sent before the first look: not new
		assertEquals("新闻|刚刚|New library|-", row(frame, 2));
		assertEquals("作业|||-", row(frame, 5)); // nothing yet
		assertEquals(9, frame.homeAct.events.size()); // the school's modules, the class cameras among them
		assertEquals(View.GONE, frame.homeAct.getView().findViewById(R.id.actionAdd).getVisibility());
		// the push token the app registered at login is the push stand-in's
		assertEquals("1|" + XGPushConfig.getToken(frame), backend.find("users", "yhm", "parent1").get(0)
				.getJSONArray("accounts").getJSONObject(0).getString("PushToken"));

		long second = System.currentTimeMillis() / 1000;
		AppRun.until(() -> System.currentTimeMillis() / 1000 > second);
		notice(null, "S100C11", "Bring a coat");
		notice(null, "S100C21", "Still not for parent1");
		AppRun.plainHttp(backend, false);
		MainFrameAct again = (MainFrameAct) AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainFrameAct.class));
		assertTrue(AppRun.until(() -> "Bring a coat".equals(event(again, 1).getDescription())));
		assertEquals(1, event(again, 1).getUnReadCount());
		assertEquals("通知|刚刚|Bring a coat|new", row(again, 1));

		// tapping a row opens its module (the parent's screens), and clears the row's mark in the cache
		ListView list = (ListView) again.homeAct.getView().findViewById(R.id.lvHomeEvents);
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) { // the last, the class cameras, opens nothing here
			shadowOf(list).performItemClick(i);
			opened.add(shadowOf(again).getNextStartedActivity().getComponent().getShortClassName().substring(15));
		}
		assertEquals(List.of("XxtNoticeHomeAct", "XxtJournalismHomeAct", "XxtActivitiesHomeAct", "XxtAttendanceHomeAct",
				"XxtHomeworkHomeAct", "XxtRecipeParentsAct", "XxtWeekPlanParentsAct", "XxtVacateParentsAct"), opened);
		assertEquals(List.of(".view.activity.XxtVacateAddAct", ".view.activity.XxtYingyongHomeAct",
				".view.activity.XxtSettingAct"), menuTargets(again, R.id.actionMenu));

		// the platform refuses (the identity left the school): the cached list stays, the reason shows
		backend.find("users", "yhm", "parent1").get(0).getJSONArray("accounts").getJSONObject(0).put("Schools", "S200");
		MainFrameAct offline = (MainFrameAct) AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainFrameAct.class));
		assertTrue(AppRun.until(() -> ShadowToast.showedToast("用户不属于该学校")));
		assertEquals("通知|刚刚|Bring a coat|-", row(offline, 1));
	}
}
