/*
 * Robolectric tests that drive the EaseMob-based chat screens end to end, against a backend
 * started before each test and stopped after it. Each test logs in through AppRun and seeds groups
 * or messages directly in the EMChatManager and EMGroupManager singletons. It then reaches
 * ChatServiceV2Act either through the chat helper or by clicking through the UI. It checks both
 * what the screens show and what the managers hold afterwards. The confirm helper carries results
 * from the dialog activities that the details screen starts for a result back to that screen,
 * because Robolectric does not deliver such results by itself.
 */
package com.elbevik.app.xxt.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.db.HomeEvent;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.backend.Backend;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The EaseMob side: group creation, the V2 chat screen, group details and voice messages. */
@RunWith(RobolectricTestRunner.class)
@Category(AppRun.V2Build.class)
public class ChatServiceV2Test {

	/**
	 * Created in setUp and stopped in tearDown, so each test runs against a backend of its own.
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

	/** The V2 chat screen as the home list and contacts open it, logged in as teacher1. */
	private static ChatServiceV2Act chat(Activity from, int chatType, String key, String name) throws Exception {
		// The extras match what the launching screens set, so the activity reads its target the
		// same way it does in the app.
		Intent intent = new Intent(from, ChatServiceV2Act.class).putExtra("chatType", chatType);
		// chatType 2 is the group case and carries only groupId. Any other value is treated as a
		// one-to-one chat keyed by oppositeUid with a display name; for example, chat(main, 1,
		// "4001", ...) sends oppositeUid 4001.
		if (chatType == 2) {
			intent.putExtra("groupId", key);
		} else {
			intent.putExtra("oppositeUid", key).putExtra("oppositeName", name);
		}
		// The cast holds because the intent names ChatServiceV2Act.
		return (ChatServiceV2Act) AppRun.open(intent);
	}

	private static EMConversation conversation(String key) {
		// Looks up the conversation for whichever user EMChatManager currently has set. The key is
		// the other party's user code for a one-to-one chat and the group id for a group. It
		// yields null when no conversation exists under that key.
		return EMChatManager.getInstance().getAllConversations().get(key);
	}

	@Test
	public void teacherCreatesAGroupFromContactsAndAMemberFindsIt() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		// the "+" grid's contacts; their group-chat row opens the recipient picker with chat_group
		main.findViewById(R.id.ib_action_bar_action_add).performClick();
		((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popGridView)).performItemClick(null, 3, 3);
		// AppRun.next opens the screen that the given activity last started, so each step follows
		// exactly one click.
		Activity contacts = AppRun.next(main);
		contacts.findViewById(R.id.contact_layout_chat).performClick();
		Activity book = AppRun.next(contacts);
		// The flag confirms that the contacts row reached the recipient picker in its group-chat
		// mode.
		assertTrue(book.getIntent().getBooleanExtra("chat_group", false));
		book.findViewById(R.id.act_xxtnoticesend_select_name_banjitongxunlu).performClick();
		Activity classes = AppRun.next(book);
		ListView classList = (ListView) classes.findViewById(R.id.act_attendance_home_select_list);
		// The class list fills asynchronously from the backend, so the test polls until its single
		// row appears instead of reading the adapter at once.
		assertTrue(AppRun.until(() -> classList.getAdapter() != null && classList.getAdapter().getCount() == 1));
		classList.getAdapter().getView(0, null, classList).performClick();
		Activity pupils = AppRun.next(classes);
		ListView pupilList = (ListView) pupils.findViewById(R.id.act_attendance_home_select_data_list);
		assertTrue(AppRun.until(() -> pupilList.getAdapter() != null && pupilList.getAdapter().getCount() == 1));
		((CheckBox) pupils.findViewById(R.id.act_notice_send_home_select_internal_communication_data_checkbox)).setChecked(true);
		// Idling after the check lets the selection settle before the head button reads it.
		AppRun.idle();
		pupils.findViewById(R.id.btn_head_right).performClick();

		// The head button opens a naming dialog. An empty name is refused with a toast, and the
		// same dialog is then used for the second try.
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.et_username);
		name.setText("");
		dialog.findViewById(R.id.button_sure).performClick();
		assertEquals("请正确设置群组名称", AppRun.lastToast());
		name.setText("Class chat");
		dialog.findViewById(R.id.button_sure).performClick();
		// Group creation finishes asynchronously, so the test waits until the pupil screen has
		// started its next activity.
		assertTrue(AppRun.until(() -> shadowOf(pupils).peekNextStartedActivity() != null));
		ChatServiceV2Act chat = (ChatServiceV2Act) AppRun.next(pupils);
		assertEquals("Class chat", chat.headTitle.getText().toString());
		// For a group chat toChatUsername holds the group id, which is why it can be passed to
		// getGroup.
		EMGroup group = EMGroupManager.getInstance().getGroup(chat.toChatUsername);
		// the pupil 3001 is reached through the parent's code 4001
		assertEquals(Arrays.asList("2001", "4001"), group.getMembers());
		// The picker screen is finished after it hands off to the chat.
		assertTrue(pupils.isFinishing());
		chat.etMessage.setText("Welcome");
		chat.findViewById(R.id.btn_send).performClick();

		// the pupil's parent logs in: the group is a row of the home events, with its name and the unread message
		Activity parent = AppRun.login("parent1", "pass123", 0);
		// The interaction tab loads the home events asynchronously, hence the wait for the group's
		// row.
		parent.findViewById(R.id.rb_tab_interaction).performClick();
		ListView events = ((PullToRefreshListView) parent.findViewById(R.id.lv_events)).getRefreshableView();
		// rowOf returns the index of the row showing the text, and a negative value until that row
		// is present.
		assertTrue(AppRun.until(() -> ChatServiceActTest.rowOf(events, "Class chat") >= 0));
		HomeEvent row = (HomeEvent) events.getAdapter().getItem(ChatServiceActTest.rowOf(events, "Class chat"));
		assertEquals(11, row.getEventType().intValue());
		assertEquals("Welcome", row.getDescription());
		assertEquals(1, row.getUnReadCount());
	}

	@Test
	public void chatScreenShowsAConversationAndSendsText() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		EMChatManager.getInstance().saveMessage(new EMMessage(EMMessage.Type.TXT, EMMessage.ChatType.Chat,
				EMMessage.Direct.RECEIVE, "4001", "2001", new TextMessageBody("Is the trip on Friday?")));
		// The incoming message is saved before the chat opens, so the screen has to render
		// existing history and mark it read on entry.
		ChatServiceV2Act chat = chat(main, 1, "4001", "Xiao Ming's parent");
		assertTrue(AppRun.screen(chat).contains("Is the trip on Friday?"));
		assertEquals(0, conversation("4001").getUnreadMsgCount());

		// Whitespace-only text counts as empty and is refused with a toast, so nothing is sent.
		chat.etMessage.setText("  ");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("不能发送空消息", AppRun.lastToast());
		chat.etMessage.setText("Yes, at 9.");
		chat.findViewById(R.id.btn_send).performClick();
		// Idling lets the send finish before the conversation is inspected.
		AppRun.idle();
		EMMessage last = conversation("4001").getLastMessage();
		assertEquals("Yes, at 9.", ((TextMessageBody) last.getBody()).getMessage());
		assertEquals(EMMessage.Direct.SEND, last.direct);
		assertTrue(AppRun.screen(chat).contains("Yes, at 9."));
		// the other side has it, unread
		EMChatManager.getInstance().setCurrentUser("4001");
		EMMessage theirs = conversation("2001").getLastMessage();
		// Joining body, direction and unread count into one string checks all three in a single
		// assertion that reports every value on failure.
		assertEquals("Yes, at 9.|RECEIVE|1", ((TextMessageBody) theirs.getBody()).getMessage() + "|" + theirs.direct + "|"
				+ conversation("2001").getUnreadMsgCount());
	}

	@Test
	public void groupDetailsListRemoveClearAndDissolve() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		// a group made earlier (as the picker does), with a message in it
		EMGroup group = EMGroupManager.getInstance().createPrivateGroup("Teachers", "", new String[] { "2002", "4001" }, false);
		EMChatManager.getInstance().saveMessage(new EMMessage(EMMessage.Type.TXT, EMMessage.ChatType.GroupChat,
				EMMessage.Direct.RECEIVE, "2002", group.getGroupId(), new TextMessageBody("Hi all")));
		ChatServiceV2Act chat = chat(main, 2, group.getGroupId(), null);
		// The head's right button opens the group details.
		chat.findViewById(R.id.btn_head_right).performClick();
		ChatGroupDetailsAct details = (ChatGroupDetailsAct) AppRun.next(chat);
		// unknown members are looked up on the backend
		assertTrue(AppRun.until(() -> details.members.size() == 3 && "Wang Teacher".equals(details.members.get(1).getTrueName())));
		// The title appends the member count to the group name, so "Teachers" with three members
		// reads "Teachers(3人)".
		assertEquals("Teachers(3人)", details.headTitle.getText().toString());

		GridView grid = (GridView) details.findViewById(R.id.gvContacts);
		// The remove tile is tapped before the member tile; this order is what the following
		// removal of 4001 depends on.
		details.mAdapter.getView(4, null, grid).findViewById(R.id.ivContact_head).performClick(); // "-"
		details.mAdapter.getView(2, null, grid).findViewById(R.id.ivContact_head).performClick(); // 4001
		// The local list shrinks only once the removal has gone through, and the group then lists
		// 2001 and 2002.
		assertTrue(AppRun.until(() -> details.members.size() == 2));
		assertEquals(Arrays.asList("2001", "2002"), EMGroupManager.getInstance().getGroup(group.getGroupId()).getMembers());

		// Clearing history goes through a confirmation screen. After its OK result, the group
		// conversation holds no messages.
		details.findViewById(R.id.rl_empty_data).performClick();
		confirm(details, R.id.btn_ok);
		assertEquals(0, conversation(group.getGroupId()).getAllMessages().size());

		// Exiting also needs confirmation. Afterwards the group no longer exists, and both the
		// details screen and the chat behind it are finished.
		details.findViewById(R.id.btn_exitdel_grp).performClick();
		confirm(details, R.id.btn_exit);
		assertTrue(AppRun.until(() -> details.isFinishing()));
		assertNull(EMGroupManager.getInstance().getGroup(group.getGroupId()));
		assertTrue(chat.isFinishing());
	}

	/** Opens the dialog screen the details started for a result, taps the button, hands back its result. */
	private static void confirm(Activity details, int button) throws Exception {
		// The request intent is captured before AppRun.next opens the screen, because
		// receiveResult matches the result to that same intent.
		Intent request = shadowOf(details).peekNextStartedActivityForResult().intent;
		Activity dialog = AppRun.next(details);
		dialog.findViewById(button).performClick();
		// Passes the dialog's own result code and data back to details, as the framework would on
		// return.
		shadowOf(details).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		// Idling lets onActivityResult's work finish before the caller asserts.
		AppRun.idle();
	}

	@Test
	public void voiceMessagePlaysAndIsAcknowledged() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		File voice = File.createTempFile("voice", ".amr");
		// The temp file is registered with a 1000 ms duration and no preparation delay.
		// ShadowMediaPlayer needs media info for a data source before it can play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		EMMessage message = new EMMessage(EMMessage.Type.VOICE, EMMessage.ChatType.Chat, EMMessage.Direct.RECEIVE,
				"4002", "2001", new VoiceMessageBody(voice));
		EMChatManager.getInstance().saveMessage(message);
		ChatServiceV2Act chat = chat(main, 1, "4002", "Xiao Hong's parent");
		// a voice message stays unread until it is played
		assertEquals(1, conversation("4002").getUnreadMsgCount());
		// The row is built directly with getView. Row 0 is the only message in this conversation.
		View row = chat.lvMessages.getAdapter().getView(0, null, chat.lvMessages);
		View unread = row.findViewById(R.id.iv_unread_voice);
		assertEquals(View.VISIBLE, unread.getVisibility());
		// Playing the voice is what marks the conversation read, acks the message and hides the
		// unread dot on the same row view.
		row.findViewById(R.id.iv_voice).performClick();
		assertTrue(com.elbevik.app.xxt.util.VoicePlayer.playing);
		assertEquals(0, conversation("4002").getUnreadMsgCount());
		assertTrue(message.isAcked);
		assertFalse(unread.getVisibility() == View.VISIBLE);
	}
}
