/*
 * Drives the leave flow end to end through the real screens under Robolectric, against a backend
 * started for each test. A parent fills in and sends the leave form, and a class teacher approves
 * a request posted straight to the API. Each side then reopens its list from the home list's leave
 * row. The static helpers share no state: openLeaveRow polls the home list until a matching row
 * appears, while pickTime and receiptOnRecycledRow bind and read views directly. The checks
 * compare what the screens show with the rows stored in the backend's leaves table.
 */
package com.elbevik.app.xxt.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.http.HttpRequester;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.db.HomeEvent;
import com.elbevik.backend.Backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Leave: a parent applies for the child, the class teacher approves or rejects, the parent sees it. */
@RunWith(RobolectricTestRunner.class)
public class XxtVacateTest {

	/**
	 * Set in setUp and stopped in tearDown; the tests read its leaves table to check what the
	 * screens sent and to add rows the screens then load.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppRun.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Opens the screen of the home list's leave row (category 9) once it tells of the reason, as a tap does. */
	private static Activity openLeaveRow(Activity main, String reason) throws Exception {
		ListView events = (ListView) main.findViewById(R.id.lvHomeEvents);
		// A one-element array, so the lambda given to AppRun.until can record the index it found;
		// it stays -1 only if the wait fails, and the assertion then stops the test before the
		// click.
		final int[] row = {-1};
		assertTrue("no leave row with " + reason, AppRun.until(() -> {
			// The adapter is checked for null on every pass because the list may not have one yet
			// while the home events are loading.
			for (int i = 0; events.getAdapter() != null && i < events.getAdapter().getCount(); i++) {
				HomeEvent event = (HomeEvent) events.getAdapter().getItem(i);
				// String.valueOf turns a null description into the text null instead of throwing;
				// an empty reason matches any leave row, which the other-teacher check at the end
				// relies on.
				if (event.getEventType() == 9 && String.valueOf(event.getDescription()).contains(reason)) {
					row[0] = i;
					return true;
				}
			}
			return false;
		}));
		// The click goes through the list's item click listener, so the screen returned is
		// whatever the app starts for that row, collected by AppRun.next.
		shadowOf(events).performItemClick(row[0]);
		return AppRun.next(main);
	}

	private static ListView list(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** The receipt of the other of two requests once the list binds it into the approved one's view, as a scroll does. */
	private static String receiptOnRecycledRow(ListView rows) throws InterruptedException {
		// Three adapter rows are the pull header plus the two requests the test stored; the steps
		// below assume exactly one of the two is approved.
		assertTrue(AppRun.until(() -> rows.getAdapter().getCount() == 3));
		int first = rows.getHeaderViewsCount();
		// A null convertView makes a fresh row, and starting at getHeaderViewsCount skips the
		// header. With one header, first is 1, so positions 1 and 2 are the two requests.
		View view = rows.getAdapter().getView(first, null, rows);
		boolean firstApproved = receipt(view).contains("已批准");
		if (!firstApproved) {
			view = rows.getAdapter().getView(first + 1, null, rows);
			assertTrue(receipt(view).contains("已批准"));
		}
		// Passing the approved row's view as convertView makes the adapter reuse it for the other
		// request, so the text returned shows whether the receipt left from the approved binding
		// is cleared.
		return receipt(rows.getAdapter().getView(firstApproved ? first + 1 : first, view, rows));
	}

	private static String receipt(View row) {
		return ((TextView) row.findViewById(R.id.tv_receipt)).getText().toString();
	}

	/** Sets the wheels of the time dialog a tap on the row opens and confirms it. */
	private static void pickTime(View row, int... wheels) {
		// The row's click handler opens the time dialog; idle runs the main looper so the dialog
		// is shown before getLatestAlertDialog reads it.
		row.performClick();
		AppRun.idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		List<NumberPicker> pickers = new ArrayList<NumberPicker>();
		// Pickers are gathered depth-first in view order, so wheels[i] sets the i-th picker met;
		// the tests pass year, month, day, hour, minute, and the stored end date 2099-05-07
		// 17:30:00 bears that order out.
		collect(dialog.getWindow().getDecorView(), pickers);
		for (int i = 0; i < wheels.length; i++) {
			pickers.get(i).setValue(wheels[i]);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
	}

	/**
	 * A NumberPicker is added and not descended into, so only pickers themselves are collected,
	 * never their inner views.
	 */
	private static void collect(View view, List<NumberPicker> out) {
		if (view instanceof NumberPicker) {
			out.add((NumberPicker) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void parentAppliesForLeaveAndSeesItPending() throws Exception {
		Activity main = AppRun.login("parent1", "pass123", 0);
		main.findViewById(R.id.actionMenu).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.lvGroup);
		shadowOf(items).performItemClick(0); // 请假
		Activity add = AppRun.next(main);
		assertTrue(add instanceof XxtVacateAddAct);

		// The header bar's right button sends the form; each press made before the fields are
		// valid ends in a toast and leaves the screen open.
		View send = add.findViewById(R.id.btn_header_bar_bg_right);
		send.performClick();
		assertEquals("请正确填写请假内容", AppRun.lastToast());
		((EditText) add.findViewById(R.id.et_vacateAdd)).setText("  fever  ");
		send.performClick();
		assertEquals("请选择结束时间", AppRun.lastToast());
		pickTime(add.findViewById(R.id.ll_vacateAdd_endTime), 2099, 5, 7, 17, 30);
		// One tap on this toggle makes the stored IfhaveLunch 1, as checked below.
		add.findViewById(R.id.tv_isYc).performClick();
		send.performClick();
		assertTrue(AppRun.until(() -> "提交成功".equals(AppRun.lastToast())));
		assertTrue(add.isFinishing());

		JSONObject leave = backend.table("leaves").getJSONObject(0);
		assertEquals("4001", leave.getString("UserCode"));
		assertEquals("3001", leave.getString("StudentCode"));
		assertEquals("S100C11", leave.getString("ClassCode"));
		// The reason was typed with spaces around it; the stored value shows they are trimmed
		// before sending.
		assertEquals("fever", leave.getString("Reason"));
		assertEquals("1", leave.getString("IfhaveLunch"));
		assertEquals("2099-05-07 17:30:00", leave.getString("LvEndDate"));
		// The start time is not picked, so only its shape is checked, with seconds always 00.
		assertTrue(leave.getString("LvStartDate").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));

		// the next start's home list has the leave row; the list shows it pending, a tap opens it read-only
		Activity mine = openLeaveRow(AppRun.login("parent1", "pass123", 0), "fever");
		ListView rows = list(mine, R.id.listview);
		// Two adapter rows: the pull header and the one request.
		assertTrue(AppRun.until(() -> rows.getAdapter().getCount() == 2));
		assertTrue(AppRun.screen(mine).contains("暂无回执"));
		// Position 1 skips the header at 0.
		shadowOf(rows).performItemClick(1);
		Activity view = AppRun.next(mine);
		assertTrue(AppRun.screen(view).contains("暂未审核"));
		assertTrue(AppRun.screen(view).contains("2099-05-07"));
		// The parent's read-only view keeps the approve button hidden.
		assertFalse(view.findViewById(R.id.iv_confirm).isShown());
	}

	@Test
	public void classTeacherApprovesAndTheParentSeesIt() throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("usercode", "4001");
		form.put("truename", "Xiao Ming's parent");
		form.put("classcode", "S100C11");
		form.put("classname", "Grade 1 Class 1");
		form.put("school", "S100");
		form.put("reason", "dentist");
		form.put("stime", "2031-05-07 08:00:00");
		form.put("etime", "2031-05-07 12:00:00");
		form.put("lunch", "0");
		// Posting straight to the API lets the teacher see a request without any parent session; a
		// result code of 1 is taken as accepted.
		assertEquals(1, HttpRequester.postJson("http://api.school.example/xq/AddStudentLeave", form).getResultCode());

		Activity approvals = openLeaveRow(AppRun.login("teacher1", "pass123", 0), "dentist");
		assertTrue(approvals instanceof XxtVacateAct);
		ListView rows = list(approvals, R.id.xlistview);
		assertTrue(AppRun.until(() -> rows.getAdapter().getCount() == 2));
		assertTrue(AppRun.screen(approvals).contains("Xiao Ming's parent"));
		shadowOf(rows).performItemClick(1);
		Activity detail = AppRun.next(approvals);
		assertTrue(AppRun.screen(detail).contains("dentist"));
		// The approve button in the teacher's detail screen; after it succeeds the stored IsAudit
		// becomes 1 and the screen finishes.
		detail.findViewById(R.id.iv_confirm).performClick();
		assertTrue(AppRun.until(() -> "提交成功".equals(AppRun.lastToast())));
		assertTrue(detail.isFinishing());
		assertEquals("1", backend.table("leaves").getJSONObject(0).getString("IsAudit"));
		// back on the list, which loads again
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(approvals);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(approvals);
		assertTrue(AppRun.until(() -> AppRun.screen(approvals).contains("Li Teacher已批准")));

		Activity mine = openLeaveRow(AppRun.login("parent1", "pass123", 0), "dentist");
		assertTrue(AppRun.until(() -> AppRun.screen(mine).contains("Li Teacher已批准")));

		// a request with an empty state, bound into the approved row's recycled view, shows no approval
		JSONObject blank = (JSONObject) backend.table("leaves").getJSONObject(0).clone();
		// A new Id keeps the clone a separate request with the same reason, so both show in the
		// same list; its empty IsAudit is the state under test.
		blank.put("Id", backend.newId());
		blank.put("IsAudit", "");
		backend.table("leaves").add(blank);
		// The same recycled-row check runs on the parent's list and then on the teacher's, which
		// use different list ids.
		assertEquals("", receiptOnRecycledRow(list(openLeaveRow(AppRun.login("parent1", "pass123", 0), "dentist"), R.id.listview)));
		assertEquals("", receiptOnRecycledRow(list(openLeaveRow(AppRun.login("teacher1", "pass123", 0), "dentist"), R.id.xlistview)));

		// another class's teacher has none to approve, not even the rows kept from the last login
		Activity other = openLeaveRow(AppRun.login("teacher2", "pass123", 0), "");
		assertTrue(AppRun.until(() -> other.getString(R.string.no_content).equals(AppRun.lastToast())));
		// A count of one shows the list dropped the rows it held before the empty answer.
		assertEquals(1, list(other, R.id.xlistview).getCount()); // the pull header only
	}
}
