/*
 * Robolectric tests of the contacts area, each run against a backend started before and stopped
 * after every test. Most tests begin with contactsPage, which logs in and switches the main frame
 * to its contacts tab. They then walk from screen to screen with AppRun, waiting with loaded until
 * a list's adapter holds the expected number of rows and reading its cells with row. The account
 * helper reaches into the backend's users table, so a test can change an account mid-run, for
 * example by giving it a push token or an avatar, and then observe how the app and server react.
 */
package com.elbevik.app.xxt.view.activity;

import static com.elbevik.app.xxt.AppRun.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.MemberInfoDao;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.db.MemberInfo;
import com.elbevik.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Contacts: the three address books, a parent's teachers, invitations, own groups, chat from a member. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppRun.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** The main frame after login, on its third page (contacts). */
	private static Activity contactsPage(String user, int identity) throws Exception {
		Activity main = AppRun.login(user, "pass123", identity);
		// tvTab3 is the contacts tab. Idling lets the tab switch finish before callers look up its
		// views.
		main.findViewById(R.id.tvTab3).performClick();
		AppRun.idle();
		return main;
	}

	private static ListView loaded(Activity screen, int id, int rows) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(id);
		// The adapter is null until loading finishes, so both null and count are checked. The wait
		// ends only when exactly that many rows are present, for example 2 departments.
		assertTrue(AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows));
		return list;
	}

	private static String row(ListView list, int position, int id) {
		// Builds a fresh row view with no recycled view. If the id is missing in that row,
		// findViewById returns null and the call fails.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static JSONObject account(Backend backend, String userCode) {
		// Scans every user's accounts array and returns the first account whose UserCode matches,
		// or null when none does. The tests change the returned object with put and expect the
		// server to act on the change.
		for (Object user : backend.table("users")) {
			for (Object account : ((JSONObject) user).getJSONArray("accounts")) {
				if (userCode.equals(((JSONObject) account).getString("UserCode"))) {
					return (JSONObject) account;
				}
			}
		}
		return null;
	}

	@Test
	public void teacherOpensTheInternalAndClassBooksAndTheirMembers() throws Exception {
		Activity main = contactsPage("teacher1", 0);
		// For a teacher the class book row is visible; the pupil login at the end of this test
		// checks the opposite case.
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_grade).getVisibility());

		main.findViewById(R.id.layout_internal).performClick();
		Activity depts = AppRun.next(main);
		assertEquals("内部通讯录", ((TextView) depts.findViewById(R.id.head_text)).getText().toString());
		// The internal book lists two departments, and the first row's count cell shows its member
		// count in parentheses.
		ListView deptList = loaded(depts, R.id.lv_contact_group, 2);
		assertEquals("Teaching office", row(deptList, 0, R.id.tv_group_name));
		assertEquals("(3)", row(deptList, 0, R.id.tv_group_cnt));
		// Position 1 opens the second department, which has a single member.
		shadowOf(deptList).performItemClick(1);
		Activity staff = AppRun.next(depts);
		ListView staffList = loaded(staff, R.id.lv_group, 1);
		assertEquals("Li Teacher", row(staffList, 0, R.id.tv_user_name));

		// The class book is opened from the same main page; AppRun.next returns the screen that
		// this click started.
		main.findViewById(R.id.layout_grade).performClick();
		Activity classes = AppRun.next(main);
		ListView classList = loaded(classes, R.id.lv_contact_group, 1);
		assertEquals("Grade 1 Class 1", row(classList, 0, R.id.tv_group_name));
		shadowOf(classList).performItemClick(0);
		Activity pupils = AppRun.next(classes);
		ListView pupilList = loaded(pupils, R.id.lv_group, 1);
		assertEquals("Xiao Ming", row(pupilList, 0, R.id.tv_user_name));
		assertEquals("Grade 1 Class 1", ((TextView) pupils.findViewById(R.id.head_title)).getText().toString());

		// the flags of a pupil's account hide the class book
		AppRun.login("student1", "pass123", 0);
		// The contact screen opened here is checked under the pupil's login.
		Activity books = AppRun.open(new Intent(main, ContactTeacherAct.class));
		assertEquals(View.GONE, books.findViewById(R.id.contact_layout_grade).getVisibility());
	}

	@Test
	public void parentSeesTheChildsTeachersKeptAsMembers() throws Exception {
		Activity main = contactsPage("parent1", 0);
		// For a parent the contacts page itself holds the teacher list, which has one teacher
		// here.
		ListView teachers = loaded(main, R.id.lv_group, 1);
		assertEquals("Li Teacher", row(teachers, 0, R.id.tv_user_name));
		// Loading the list also stores each teacher locally as a MemberInfo, which is found here
		// by user code 2001.
		MemberInfo stored = MemberInfoDao.getInstance(new DBHelper<MemberInfo>(main)).findByUserCode("2001");
		assertNotNull(stored);
		assertEquals("Li Teacher", stored.getTrueName());
	}

	@Test
	public void parentInvitesATeacherWhoHasNoAppYet() throws Exception {
		Activity main = contactsPage("parent1", 0);
		ListView teachers = loaded(main, R.id.lv_group, 1);
		// The list's existing child is used instead of a fresh getView, so the later colour change
		// lands on the view the test keeps.
		TextView invite = (TextView) teachers.getChildAt(0).findViewById(R.id.tv_user_invite);
		assertEquals(View.VISIBLE, invite.getVisibility());
		invite.performClick();
		assertTrue(AppRun.until(() -> "成功".equals(AppRun.lastToast())));
		// A sent invitation greys the invite text and records 2001 among the invited user codes in
		// the account's prefs.
		assertEquals(Color.parseColor("#999999"), invite.getCurrentTextColor());
		assertTrue(UserPrefsHelper.getInvitedUserCodes(AccountPrefsHelper.getPrefs(main)).contains("2001"));
		// The backend's sms table holds the message. The first entry goes to the teacher's mobile
		// and starts with the inviting parent's name.
		JSONObject sms = backend.table("sms").getJSONObject(0);
		assertEquals("13800000002", sms.getString("Mobile"));
		assertTrue(sms.getString("Text").startsWith("Xiao Ming's parent"));

		// once the teacher has the app, the server refuses a new invitation and says why
		account(backend, "2001").put("PushToken", "0|token");
		// The greyed invite still calls the server. Its refusal shows as a toast naming the
		// teacher, and no second SMS is stored.
		invite.performClick();
		assertTrue(AppRun.until(() -> "Li Teacher 已在使用客户端".equals(AppRun.lastToast())));
		assertEquals(1, backend.table("sms").size());
	}

	@Test
	public void teacherMakesAnOwnGroupThatThenShowsInTheCustomBook() throws Exception {
		Activity main = contactsPage("teacher1", 0);
		main.findViewById(R.id.layout_custom).performClick();
		// nextScreen returns an ActivityController, so the test can pause, stop and later restart
		// the groups screen by hand.
		ActivityController<? extends Activity> groups = nextScreen(main);
		ListView groupList = (ListView) groups.get().findViewById(R.id.lv_contact_group);
		// teacher1 starts with no custom groups.
		assertEquals(0, groupList.getAdapter().getCount());

		groups.get().findViewById(R.id.head_btn).performClick();
		ActivityController<? extends Activity> book = nextScreen(groups.get());
		// The groups screen is paused and stopped while the picker runs, as when it is covered;
		// restarting it later is what brings up the naming dialog.
		groups.pause().stop();
		// In this mode the picker hides its custom-book row.
		assertFalse(book.get().findViewById(R.id.act_xxtnoticesend_select_name_zijiantongxunlu).isShown());
		book.get().findViewById(R.id.act_xxtnoticesend_select_name_neibutongxunlu).performClick();
		ActivityController<? extends Activity> depts = nextScreen(book.get());
		ListView deptList = (ListView) depts.get().findViewById(R.id.act_attendance_home_select_list);
		assertTrue(AppRun.until(() -> deptList.getAdapter() != null && deptList.getAdapter().getCount() == 2));
		deptList.getAdapter().getView(0, null, deptList).performClick();
		ActivityController<? extends Activity> people = nextScreen(depts.get());
		ListView peopleList = (ListView) people.get().findViewById(R.id.act_attendance_home_select_data_list);
		assertTrue(AppRun.until(() -> peopleList.getAdapter() != null && peopleList.getAdapter().getCount() == 3));
		people.get().findViewById(R.id.btn_head_right).performClick();
		// Confirming with nobody checked is refused with a toast.
		assertEquals("请选择人员", AppRun.lastToast());
		((CheckBox) peopleList.getAdapter().getView(2, null, peopleList)
				.findViewById(R.id.list_item_xxtnotice_send_home_select_internal_communication_checkbox)).setChecked(true);
		// Row 2's box selects the third person, whose code 2002 later appears as the group's only
		// member. Idling lets the check take effect before confirming.
		AppRun.idle();
		people.get().findViewById(R.id.btn_head_right).performClick();
		// Confirming closes both the people and department screens, leaving the groups screen as
		// the next to show.
		assertTrue(people.get().isFinishing() && depts.get().isFinishing());
		// Restarting and resuming the groups screen brings up the naming dialog with the chosen
		// members.
		groups.restart().resume();
		AppRun.idle();

		Dialog name = ShadowDialog.getLatestDialog();
		name.findViewById(R.id.btn_dialog_right).performClick();
		// An empty group name is refused with a toast, and the same dialog is reused.
		assertEquals("请输入分组名称", AppRun.lastToast());
		((EditText) name.findViewById(R.id.et_dialog_content)).setText("Reading club");
		name.findViewById(R.id.btn_dialog_right).performClick();
		assertTrue(AppRun.until(() -> "创建成功".equals(AppRun.lastToast())));
		// After creation the list reloads with one group whose count reads (1). The backend's
		// customgroups row lists only 2002.
		assertTrue(AppRun.until(() -> groupList.getAdapter().getCount() == 1));
		assertEquals("Reading club", row(groupList, 0, R.id.tv_group_name));
		assertEquals("(1)", row(groupList, 0, R.id.tv_group_cnt));
		assertEquals(JSONArray.parseArray("[\"2002\"]"), backend.table("customgroups").getJSONObject(0).getJSONArray("Members"));
	}

	@Test
	public void tappingAMemberStartsTheChatWithHisUidNameAndAvatar() throws Exception {
		// The avatar is stored on the backend before login, so the staff list loads it and carries
		// it into the chat intent.
		account(backend, "2002").put("Avatar", backend.storeFile("wang.jpg", new byte[] { 1, 2, 3 }));
		Activity main = contactsPage("teacher1", 0);
		main.findViewById(R.id.layout_internal).performClick();
		Activity depts = AppRun.next(main);
		// Department 0 has three people, and position 2 is Wang Teacher, code 2002.
		shadowOf(loaded(depts, R.id.lv_contact_group, 2)).performItemClick(0);
		Activity staff = AppRun.next(depts);
		shadowOf(loaded(staff, R.id.lv_group, 3)).performItemClick(2);

		// getNextStartedActivity only inspects the intent instead of opening it. Its extras carry
		// the source flag 1, the uid, the name and the stored avatar value.
		Intent chat = shadowOf(staff).getNextStartedActivity();
		assertEquals(ChatServiceAct.class.getName(), chat.getComponent().getClassName());
		assertEquals(1, chat.getIntExtra("chat_comefrom", 0));
		assertEquals("2002", chat.getStringExtra("oppositeUid"));
		assertEquals("Wang Teacher", chat.getStringExtra("oppositeName"));
		assertEquals(account(backend, "2002").getString("Avatar"), chat.getStringExtra("oppositeAvatar"));
		// The staff screen finishes once it hands off to the chat.
		assertTrue(staff.isFinishing());
	}
}
