/*
 * Robolectric tests of the V2 main frame that the V2 build opens after login, covering the tabs,
 * the interaction badge, contacts, the "more" tab, home events and the "+" publish grid. Each test
 * logs in through AppRun against a Backend started in setUp and stopped in tearDown, so every test
 * begins from a fresh backend. Tests reach each tab's fragment through the frame's fragments
 * array, indexed by the TAB_ constants. Tests then click views and read the intents the frame
 * queues. Asynchronous loads are awaited with AppRun.until polls, never with fixed sleeps.
 */
package com.elbevik.app.xxt.view.activity.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.db.HomeEvent;
import com.elbevik.app.xxt.view.activity.ChatServiceV2Act;
import com.elbevik.app.xxt.view.activity.ContactsGroupAct;
import com.elbevik.app.xxt.view.activity.LoginAccountsAct;
import com.elbevik.app.xxt.view.activity.XxtNoticeHomeAct;
import com.elbevik.app.xxt.view.activity.XxtSettingAct;
import com.elbevik.app.xxt.view.activity.fragment.ContactParentFragment;
import com.elbevik.app.xxt.view.activity.fragment.NewMoreFragment;
import com.elbevik.app.xxt.view.activity.fragment.ContactTeacherFragment;
import com.elbevik.app.xxt.view.activity.fragment.MoreFragment;
import com.elbevik.app.xxt.view.activity.fragment.TrendsFragment;
import com.elbevik.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Category(AppRun.V2Build.class)
public class MainFrameV2Test {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppRun.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** The V2 frame that the V2 build opens after logging in. */
	private static MainFrameV2Act frame(String user, String password, int identity) throws Exception {
		// The cast throws ClassCastException if login lands on any other activity, so a wrong
		// start screen fails the calling test here.
		return (MainFrameV2Act) AppRun.login(user, password, identity);
	}

	/** The V2 build: logging in from the launcher opens the V2 main frame. */
	@Test
	public void loginOpensTheV2Frame() throws Exception {
		// The exact classes are compared, so a subclass of MainFrameV2Act would also fail this
		// check.
		assertEquals(MainFrameV2Act.class, AppRun.login("kteacher", "pass123", 0).getClass());
	}

	/** Job 1: the tabs for a teacher, switching between them, the unread count on the interaction tab. */
	@Test
	public void tabsSwitchAndShowUnreadCount() throws Exception {
		AppRun.plainHttp(backend, false);
		MainFrameV2Act frame = frame("teacher1", "pass123", 0);
		assertTrue(frame.fragments[MainFrameV2Act.TAB_TRENDS] instanceof TrendsFragment);
		assertTrue(frame.fragments[MainFrameV2Act.TAB_CONTACTS] instanceof ContactTeacherFragment);
		assertTrue(frame.fragments[MainFrameV2Act.TAB_MORE] instanceof MoreFragment);
		// The trends tab is the visible one right after login, before any tab is clicked.
		assertFalse(frame.fragments[MainFrameV2Act.TAB_TRENDS].isHidden());
		frame.findViewById(R.id.rb_tab_contacts).performClick();
		// Idle runs between the click and the hidden checks, so pending work from the click has
		// run before the fragments are inspected.
		AppRun.idle();
		assertTrue(frame.fragments[MainFrameV2Act.TAB_TRENDS].isHidden());
		assertFalse(frame.fragments[MainFrameV2Act.TAB_CONTACTS].isHidden());
		// the interaction tab broadcasts its own count once its events have loaded
		ListView events = ((PullToRefreshListView) frame.fragments[MainFrameV2Act.TAB_INTERACTION].getView()
				.findViewById(R.id.lv_events)).getRefreshableView();
		// More than one row is needed because the pull-to-refresh header counts as a row. The wait
		// matters because the tab broadcasts its own count once its events load; sending 3 before
		// that could have it overwritten.
		assertTrue(AppRun.until(() -> events.getAdapter().getCount() > 1));
		// The extra "tabRedCnt" of 3 is what the badge below must show, visible and with the text
		// "3".
		frame.sendBroadcast(new Intent(MainFrameV2Act.ACTION_NOTIFY).putExtra("tabRedCnt", 3));
		AppRun.idle();
		TextView red = (TextView) frame.findViewById(R.id.bv_interaction);
		assertEquals(View.VISIBLE, red.getVisibility());
		assertEquals("3", red.getText().toString());
	}

	/** Job 4: a teacher's contacts open the class book; a parent's list the class's teachers, with chat and invite. */
	@Test
	public void contactsOpenBooksChatAndInvite() throws Exception {
		MainFrameV2Act teacher = frame("teacher1", "pass123", 0);
		teacher.findViewById(R.id.rb_tab_contacts).performClick();
		teacher.fragments[MainFrameV2Act.TAB_CONTACTS].getView().findViewById(R.id.layoutGrade).performClick();
		// getNextStartedActivity removes the intent from the queue, so later reads see only
		// activities started after this one.
		Intent grade = shadowOf(teacher).getNextStartedActivity();
		assertEquals(ContactsGroupAct.class.getName(), grade.getComponent().getClassName());
		assertEquals("grade", grade.getStringExtra("contactsType"));

		MainFrameV2Act parent = frame("parent1", "pass123", 0);
		assertTrue(parent.fragments[MainFrameV2Act.TAB_CONTACTS] instanceof ContactParentFragment);
		parent.findViewById(R.id.rb_tab_contacts).performClick();
		final ListView list = (ListView) parent.fragments[MainFrameV2Act.TAB_CONTACTS].getView().findViewById(R.id.lvGroup);
		// Rows are awaited first, and populateItems then lays them out, so that getChildAt(0)
		// returns a view and not null.
		assertTrue(AppRun.until(() -> list.getAdapter().getCount() > 0));
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.tv_user_invite).performClick();
		// the class teacher uses the app already (teacher1 logged in): the platform refuses the invite
		assertTrue(AppRun.until(() -> String.valueOf(AppRun.lastToast()).endsWith("已在使用客户端")));
		shadowOf(list).performItemClick(0);
		assertEquals(ChatServiceV2Act.class.getName(), shadowOf(parent).getNextStartedActivity().getComponent().getClassName());
	}

	/** Job 5: a parent's "more": the partner app's download, settings, and switching to the other identity. */
	@Test
	public void moreAppsSettingsAndSwitchAccount() throws Exception {
		// The stored password of parent1 is changed to one with '+' and '!', so the login below
		// succeeds only if those characters reach the backend unchanged.
		backend.find("users", "yhm", "parent1").get(0).put("mm", "pass+1!");
		MainFrameV2Act frame = frame("parent1", "pass+1!", 0);
		// A parent gets NewMoreFragment on the more tab, where the teacher in the first test got
		// MoreFragment.
		assertTrue(frame.fragments[MainFrameV2Act.TAB_MORE] instanceof NewMoreFragment);
		frame.findViewById(R.id.rb_tab_more).performClick();
		View more = frame.fragments[MainFrameV2Act.TAB_MORE].getView();
		ListView apps = ((PullToRefreshListView) more.findViewById(R.id.lv_apps)).getRefreshableView();
		shadowOf(apps).performItemClick(1);
		Intent download = shadowOf(frame).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith(".apk"));
		more.findViewById(R.id.tv_more_set).performClick();
		assertEquals(XxtSettingAct.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());

		AppRun.plainHttp(backend, false);
		more.findViewById(R.id.tv_change_account).performClick();
		// Switching accounts starts the next screen asynchronously, so the test polls with peek,
		// which leaves the intent queued for AppRun.next to open.
		assertTrue(AppRun.until(() -> shadowOf(frame).peekNextStartedActivity() != null));
		final Activity accounts = AppRun.next(frame);
		assertTrue(accounts instanceof LoginAccountsAct);
		ListView rows = (ListView) accounts.findViewById(R.id.lv_accounts);
		// parent1 has exactly two entries to switch between; row 1 is picked after plainHttp is
		// turned back on.
		assertEquals(2, rows.getAdapter().getCount());
		AppRun.plainHttp(backend, true);
		shadowOf(rows).performItemClick(1);
		assertTrue(AppRun.until(() -> shadowOf(accounts).peekNextStartedActivity() != null));
		// Picking the other identity starts MainFrameV2Act again from the accounts screen.
		assertEquals(MainFrameV2Act.class.getName(), shadowOf(accounts).peekNextStartedActivity().getComponent().getClassName());
	}

	/** Job 2: the home events with a conversation that parent1 began; a row opens its module, the conversation the V2 chat. */
	@Test
	public void homeEventsWithConversationsOpenModuleAndChat() throws Exception {
		// The conversation starts from parent1's side, with chatType 1 towards uid 2001, before
		// teacher1 logs in to see it.
		Activity chatting = AppRun.open(new Intent(AppRun.login("parent1", "pass123", 0), ChatServiceV2Act.class)
				.putExtra("chatType", 1).putExtra("oppositeUid", "2001"));
		((TextView) chatting.findViewById(R.id.et_sendmessage)).setText("Is the trip on Friday?");
		chatting.findViewById(R.id.btn_send).performClick();
		MainFrameV2Act frame = frame("teacher1", "pass123", 0);
		frame.findViewById(R.id.rb_tab_interaction).performClick();
		final ListView list = ((PullToRefreshListView) frame.fragments[MainFrameV2Act.TAB_INTERACTION].getView()
				.findViewById(R.id.lv_events)).getRefreshableView();
		// the pull-to-refresh header is the list's first row
		assertTrue(AppRun.until(() -> list.getAdapter().getCount() > 2
				&& ((HomeEvent) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getEventType() == 12));
		HomeEvent chat = (HomeEvent) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
		assertEquals("Is the trip on Friday?", chat.getDescription());
		// The single message sent above counts as one unread.
		assertEquals(1, chat.getUnReadCount());
		shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
		Intent opened = shadowOf(frame).getNextStartedActivity();
		assertEquals(ChatServiceV2Act.class.getName(), opened.getComponent().getClassName());
		// The chat opens with oppositeUid 4001, where the sending side used 2001.
		assertEquals("4001", opened.getStringExtra("oppositeUid"));
		// Position 1 is the first event after the header, and it opens its module screen.
		shadowOf(list).performItemClick(1);
		assertEquals(XxtNoticeHomeAct.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
	}

	/** Job 2: the "+" grid of a tab opens a publish screen for each of the role's entries. */
	@Test
	public void addGridOpensPublishScreens() throws Exception {
		MainFrameV2Act frame = frame("teacher1", "pass123", 0);
		frame.findViewById(R.id.rb_tab_more).performClick();
		StringBuilder opened = new StringBuilder();
		// Each round reopens the popup and reads the grid again before clicking entry i; it stops
		// when i equals the entry count. With four entries, rounds 0 to 3 click and round 4
		// breaks.
		for (int i = 0;; i++) {
			frame.fragments[MainFrameV2Act.TAB_MORE].getView().findViewById(R.id.ib_action_bar_action_add).performClick();
			GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popGridView);
			if (i == grid.getAdapter().getCount()) {
				break;
			}
			// The view is null, and both the position and the id are i.
			grid.performItemClick(null, i, i);
			Intent started = shadowOf(frame).getNextStartedActivity();
			// getShortClassName is relative to the package and starts with "."; a space follows
			// each name, including the last.
			opened.append(started.getComponent().getShortClassName()).append(' ');
		}
		assertEquals(".view.activity.XxtGrowPathRecordAct .view.activity.XxtGrowPathRecordAct"
				+ " .view.activity.XxtNoticeSendAct .view.activity.ContactTeacherAct ", opened.toString());
	}
}
