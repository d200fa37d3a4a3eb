package com.elbevik.app.xxt.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.belmevo.framework.network.Packet;
import com.belmevo.framework.network.SocketMgrSingleton;
import com.belmevo.framework.util.ByteArray;
import com.easemob.chat.EMChatManager;
import com.elbevik.app.xxt.AppContext;
import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.component.service.ChatService;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.model.ChatUser;
import com.elbevik.app.xxt.model.db.ChatConversation;
import com.elbevik.app.xxt.model.db.HomeEvent;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.backend.Backend;
import com.elbevik.chatserver.ChatServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The chat jobs: the app's user chats with another user, a plain client of the chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceActTest {
	static final int CHAT = 0x125C01, GROUP = 0x125C02, REPLY = 0x20000;

	private Backend backend;
	private ChatServer server;
	private ServiceController<ChatService> service;
	private final List<Peer> peers = new ArrayList<Peer>();

	@Before
	public void setUp() throws Exception {
		backend = AppRun.startBackend();
		server = ChatServer.start();
	}

	@After
	public void tearDown() throws Exception {
		if (service != null) {
			service.destroy();
		}
		for (Peer p : peers) {
			p.socket.close();
		}
		server.stop();
		ShadowAudioRecord.clearSource();
		new SocketMgrSingleton().reset();
		backend.stop();
	}

	/**
	 * Another user's chat client: the app's wire protocol over a plain socket, read on its own
	 * thread while the test runs the app's main looper.
	 */
	static class Peer {
		final Socket socket;
		final BlockingQueue<Packet> got = new LinkedBlockingQueue<Packet>();

		Peer(int port, String user, String school) throws Exception {
			socket = new Socket("127.0.0.1", port);
			final DataInputStream in = new DataInputStream(socket.getInputStream());
			Thread reader = new Thread(() -> {
				byte[] head = new byte[12];
				try {
					while (true) {
						in.readFully(head);
						byte[] body = new byte[((head[2] & 0xFF) << 8) | (head[3] & 0xFF)];
						in.readFully(body);
						ByteArray frame = new ByteArray();
						frame.writeBytes(head);
						frame.writeBytes(body);
						frame.position(0);
						got.add(Packet.BuildPacketFromByteArray(frame));
					}
				} catch (IOException e) {
					// closed
				}
			});
			reader.setDaemon(true);
			reader.start();
			send(0x121000, 0, 3, user, "pass123", school);
			assertEquals(1, next(0x141000, 0).readInt());
		}

		/** ints, strings, and lists sent as their count and items. */
		void send(int opcode, int param, Object... fields) throws IOException {
			Packet p = new Packet(opcode, param);
			for (Object f : fields) {
				if (f instanceof List) {
					p.getBody().writeInt(((List<?>) f).size());
					for (Object uid : (List<?>) f) {
						p.getBody().writeUTF((String) uid);
					}
				} else if (f instanceof Integer) {
					p.getBody().writeInt((Integer) f);
				} else {
					p.getBody().writeUTF((String) f);
				}
			}
			socket.getOutputStream().write(p.serialize().get());
		}

		/** The next group message as "sender group: text", or "refused". */
		String groupMessage() throws Exception {
			ByteArray b = next(CHAT + REPLY, 2);
			return b.readInt() != 1 ? "refused" : b.readUTF() + " " + b.readInt() + ": " + b.readUTF();
		}

		/** The body of the next packet with this opcode and param (others are passed over), within 10 s. */
		ByteArray next(int opcode, int param) throws Exception {
			for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
				Packet p = got.poll(20, TimeUnit.MILLISECONDS);
				if (p == null) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				} else if (p.getOpcode() == opcode && p.getParam() == param) {
					return p.getBody();
				}
			}
			throw new AssertionError("nothing came");
		}
	}

	private Peer peer(String user, String school) throws Exception {
		Peer p = new Peer(server.getPort(), user, school);
		peers.add(p);
		return p;
	}

	/**
	 * Logs in from the app's start and runs the chat service the main frame starts, as Android
	 * would; returns the main frame once the service has logged in to the chat server.
	 */
	private Activity login(String user, int identity, final String uid) throws Exception {
		Activity main = AppRun.login(user, "pass123", identity);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ChatService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(ChatService.class, started).create().startCommand(0, 1);
		assertTrue(until(() -> server.isOnline(uid) && app().isLoggedIn()));
		return main;
	}

	/**
	 * AppRun.until that also moves the main looper's clock on (the service posts its updates of
	 * the home list a second later), for at most the given seconds.
	 */
	static boolean until(int seconds, BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + seconds * 1000L; !condition.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return true;
	}

	static boolean until(BooleanSupplier condition) throws InterruptedException {
		return until(10, condition);
	}

	static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	static HomeEvent homeRow(Activity main, String title) {
		ListView list = (ListView) main.findViewById(R.id.lvHomeEvents);
		int row = rowOf(list, title);
		return row < 0 ? null : (HomeEvent) list.getAdapter().getItem(row);
	}

	/** The position of a home list's chat row with that title, or -1 (a pull-to-refresh header holds no event). */
	static int rowOf(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			HomeEvent e = (HomeEvent) list.getAdapter().getItem(i);
			if (e != null && e.getEventType() >= 11 && title.equals(e.getCategoryName())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void serviceLogsInWhenTheMainFrameOpensAndListsGroupsWithTheirLastTalk() throws Exception {
		Peer teacher = peer("teacher1", "S100");
		teacher.send(GROUP, 0, "Class 1 parents", List.of("4001"));
		ByteArray created = teacher.next(GROUP + REPLY, 0);
		assertEquals(1, created.readInt());
		teacher.send(CHAT, 2, created.readInt(), "Trip tomorrow");

		Activity main = login("parent1", 0, "4001");
		assertTrue(until(() -> homeRow(main, "Class 1 parents") != null));
		assertEquals("Trip tomorrow", homeRow(main, "Class 1 parents").getDescription());
	}

	@Test
	public void groupsLastTalkWithAnApostropheShowsAfterTheServiceSyncsAgain() throws Exception {
		Peer teacher = peer("teacher1", "S100");
		teacher.send(GROUP, 0, "Class 1 parents", List.of("4001"));
		ByteArray created = teacher.next(GROUP + REPLY, 0);
		assertEquals(1, created.readInt());
		int gid = created.readInt();
		teacher.send(CHAT, 2, gid, "Trip tomorrow");
		Activity main = login("parent1", 0, "4001");
		assertTrue(until(() -> homeRow(main, "Class 1 parents") != null));

		// the service stops, the group talks on, and the service, started again, syncs the groups
		service.destroy();
		teacher.send(CHAT, 2, gid, "Don't be late");
		service = Robolectric.buildService(ChatService.class, new Intent(app(), ChatService.class)).create().startCommand(0, 1);
		assertTrue(until(() -> server.isOnline("4001") && app().isLoggedIn()));
		assertTrue(until(() -> "Don't be late".equals(homeRow(main, "Class 1 parents").getDescription())));
	}

	/** The V2 frame while EaseMob is not logged in: its home tab (SstFragment) lists the socket chat's group and opens the V1 chat. */
	@Test
	@Category(AppRun.V2Build.class)
	public void v2HomeWithoutEaseMobOpensTheSocketChat() throws Exception {
		Peer teacher = peer("teacher1", "S100");
		teacher.send(GROUP, 0, "Class 1 parents", List.of("4001"));
		ByteArray created = teacher.next(GROUP + REPLY, 0);
		assertEquals(1, created.readInt());
		teacher.send(CHAT, 2, created.readInt(), "Trip tomorrow");
		Activity accounts = AppRun.signIn("parent1", "pass123", 0);
		EMChatManager.getInstance().setCurrentUser(null); // the EaseMob login failed
		Activity frame = AppRun.next(accounts);
		service = Robolectric.buildService(ChatService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
				.create().startCommand(0, 1);
		ListView home = (ListView) frame.findViewById(R.id.lv_home_event);
		assertTrue(until(() -> rowOf(home, "Class 1 parents") >= 0));
		shadowOf(home).performItemClick(rowOf(home, "Class 1 parents"));
		Intent chat = shadowOf(frame).getNextStartedActivity();
		assertEquals(ChatServiceAct.class.getName(), chat.getComponent().getClassName());
		assertEquals("Class 1 parents", chat.getStringExtra("chat_group_name"));
	}

	/** Opens the chat as the contacts screens do. */
	private static ChatServiceAct openChat(Activity from, String oppositeUid, String oppositeName) throws Exception {
		HashMap<String, Serializable> extras = new HashMap<String, Serializable>();
		extras.put("oppositeUid", oppositeUid);
		extras.put("oppositeName", oppositeName);
		ChatUtils.startChatService(from, 1, extras);
		return (ChatServiceAct) AppRun.next(from);
	}

	/** The messages the chat shows, each with "(me)" when the login user sent it; every row drawn. */
	private static String shown(ChatServiceAct chat) {
		StringBuilder out = new StringBuilder();
		ListView list = (ListView) chat.mChatListView.getRefreshableView();
		for (int i = 0; i < chat.dataList.size(); i++) {
			ChatConversation c = chat.dataList.get(i);
			assertNotNull(chat.mAdapter.getView(i, null, list));
			out.append(c.getContent()).append(c.isMsgFromMine(chat.loginUserCode) ? " (me)" : "").append('\n');
		}
		return out.toString();
	}

	private static void send(ChatServiceAct chat, String text) {
		chat.mEditTextContent.setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	/** Presses the positive button of the dialog the screen shows. */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
	}

	/** What the member picker leaves for the screen that opened it. */
	private static void picked(String names, String codes) {
		AccountPrefsHelper.getPrefs(app()).edit().putString("dangqianxuanze", codes.isEmpty() ? "" : "3")
				.putString("erjiselectcount", names).putString("erjiselectMailNumber", codes).commit();
	}

	@Test
	public void privateTextAndEmojiGoBothWaysAndTheHistoryLoadsOnOpening() throws Exception {
		Activity main = login("parent1", 0, "4001");
		Peer teacher = peer("teacher1", "S100");
		ChatServiceAct chat = openChat(main, "2001", "Li Teacher");
		assertEquals("Li Teacher", chat.headTitle.getText().toString());
		send(chat, "");
		assertEquals("请填写内容", AppRun.lastToast());

		chat.mEditTextContent.setText("Hello ");
		chat.mEditTextContent.setSelection(6);
		chat.faceGrids.get(0).performItemClick(null, 0, 0);
		chat.findViewById(R.id.btn_send).performClick();
		ByteArray got = teacher.next(CHAT + REPLY, 0);
		assertEquals("4001", got.readUTF());
		assertEquals("Hello [//face1]", got.readUTF());
		teacher.send(CHAT, 0, "4001", "Welcome");
		assertTrue(until(() -> chat.dataList.size() == 2));
		assertEquals("Hello [//face1] (me)\nWelcome\n", shown(chat));
		// the home list has the talk, named from the teacher's profile
		assertTrue(until(() -> homeRow(main, "Li Teacher") != null && "Welcome".equals(homeRow(main, "Li Teacher").getDescription())));

		chat.finish();
		ChatServiceAct again = openChat(main, "2001", "Li Teacher");
		assertTrue(until(() -> again.dataList.size() == 2));
		assertEquals("Hello [//face1] (me)\nWelcome\n", shown(again));
	}

	@Test
	public void groupIsCreatedUsedRenamedChangedClearedLeftAndDissolved() throws Exception {
		Peer parent = peer("parent1", "S100");
		Peer teacher2 = peer("teacher2", "S100");
		// a group of teacher2's that teacher1 is in, made before teacher1 logs in
		teacher2.send(GROUP, 0, "Staff", List.of("2001"));
		teacher2.next(GROUP + REPLY, 0);
		Activity main = login("teacher1", 0, "2001");

		// create: the members the picker left, a student's code standing for the family
		picked("Xiao Ming,Wang Teacher", "3001,2002");
		ChatUtils.startChatService(main, 3, null);
		ChatServiceAct chat = (ChatServiceAct) AppRun.next(main);
		assertTrue(until(() -> app().groupId > 0));
		int gid = app().groupId;
		assertEquals("群聊(2)", chat.headTitle.getText().toString());
		assertEquals("0 " + gid + ": 4001|2002:# 加入了群聊", parent.groupMessage());
		send(chat, "Meeting at five");
		assertEquals("2001 " + gid + ": Meeting at five", parent.groupMessage());
		assertTrue(until(() -> shown(chat).endsWith("Meeting at five (me)\n")));

		// the group's page: members, then rename (an empty name first)
		chat.findViewById(R.id.headRight).performClick();
		Intent manageIntent = shadowOf(chat).getNextStartedActivity();
		ActivityController<ChatGroupManageUserAct> controller = Robolectric.buildActivity(ChatGroupManageUserAct.class, manageIntent).setup();
		ChatGroupManageUserAct manage = controller.get();
		GridView members = (GridView) manage.findViewById(R.id.gv_friend);
		assertTrue(until(() -> members.getAdapter().getCount() == 4)); // two members, add, delete
		manage.findViewById(R.id.layout_chat_group).performClick();
		manage.etPopContent.setText("");
		manage.mOperationPopWin.getContentView().findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入群名称", AppRun.lastToast());
		manage.etPopContent.setText("Class 1 families");
		manage.mOperationPopWin.getContentView().findViewById(R.id.btn_submit).performClick();
		assertTrue(until(() -> "Class 1 families".equals(chat.headTitle.getText().toString())));

		// add a member through the picker, then remove one
		members.performItemClick(null, 2, 2);
		assertEquals(XxtNoticeSendSelectNameAct.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
		picked("Chen Teacher", "2101");
		controller.pause().resume();
		assertTrue(until(() -> members.getAdapter().getCount() == 5));
		assertTrue(until(() -> shown(chat).contains("Chen Teacher")));
		members.performItemClick(null, 4, 4); // delete mode
		members.getAdapter().getView(1, null, members).findViewById(R.id.iv_icon_del).performClick();
		assertTrue(until(() -> members.getAdapter().getCount() == 4
				&& "2101".equals(((ChatUser) members.getAdapter().getItem(1)).getUserCode())));

		// clear the history: the chat empties
		manage.findViewById(R.id.layout_chat_clear).performClick();
		confirm();
		assertTrue(until(() -> chat.dataList.isEmpty()));

		// dissolve: both screens close, and the group is gone from the server
		manage.findViewById(R.id.btn_delete).performClick();
		confirm();
		assertTrue(until(() -> chat.isFinishing() && manage.isFinishing()));
		parent.send(CHAT, 2, gid, "anyone?");
		while (!parent.groupMessage().equals("refused")) {
			// the group's messages before it went; the refusal comes last
		}

		// leave teacher2's group, opened from the home list
		assertTrue(until(() -> homeRow(main, "Staff") != null));
		ListView home = (ListView) main.findViewById(R.id.lvHomeEvents);
		for (int i = 0; i < home.getAdapter().getCount(); i++) {
			if (home.getAdapter().getItem(i) == homeRow(main, "Staff")) {
				shadowOf(home).performItemClick(i);
			}
		}
		ChatServiceAct staff = (ChatServiceAct) AppRun.next(main);
		staff.findViewById(R.id.headRight).performClick();
		ChatGroupManageUserAct staffPage = (ChatGroupManageUserAct) AppRun.next(staff);
		staffPage.findViewById(R.id.btn_delete).performClick();
		confirm();
		assertTrue(until(() -> staff.isFinishing()));
		while (!teacher2.groupMessage().equals("0 1: 2001:# 退出了群聊")) {
			// what teacher2 had before
		}
		assertTrue(until(() -> homeRow(main, "Staff") == null));
	}

	/** A file of the given size in the app's cache folder. */
	private static File file(String name, int size) throws IOException {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		File f = new File(app().getCacheDir(), name);
		Files.write(f.toPath(), data);
		return f;
	}

	/**
	 * The media message the peer gets ("media:objId:name") and the file at its download URL, read
	 * while the app's upload goes on.
	 */
	private static String media(Peer p, File expected) throws Exception {
		ByteArray push = p.next(CHAT + REPLY, 0);
		push.readUTF();
		String text = push.readUTF();
		FutureTask<byte[]> fetch = new FutureTask<byte[]>(() -> {
			try (InputStream in = new URL("http://files.example/chat-upload/" + text.split(":")[1]).openStream()) {
				return in.readAllBytes();
			}
		});
		new Thread(fetch).start();
		assertTrue(until(fetch::isDone));
		assertArrayEquals(Files.readAllBytes(expected.toPath()), fetch.get());
		return text;
	}

	@Test
	public void photoVoiceAndVideoAreUploadedAndTheOtherSideDownloadsThem() throws Exception {
		Activity main = login("parent1", 0, "4001");
		Peer teacher = peer("teacher1", "S100");
		ChatServiceAct chat = openChat(main, "2001", "Li Teacher");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its card in

		// a photo from the gallery through the photo editor, a cancelled pick first; the photo is
		// bigger than one upload chunk
		chat.findViewById(R.id.btn_select_photo).performClick();
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("取消上传", AppRun.lastToast());
		File photo = file("IMG_1.jpg", 70000);
		chat.findViewById(R.id.btn_select_photo).performClick();
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		Intent edit = shadowOf(chat).getNextStartedActivity();
		assertEquals(PhotoEditAct.class.getName(), edit.getComponent().getClassName());
		shadowOf(chat).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("imageResult", photo.getPath()));
		assertTrue(media(teacher, photo).endsWith(":IMG_1.jpg"));

		// a voice note: held too short first, then long enough; the microphone hears a tone at
		// 16 kHz, in real time
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(size / 16);
				} catch (InterruptedException e) {
					return 0;
				}
				for (int i = 0; i < size; i++) {
					data[offset + i] = (short) (8000 * Math.sin(i * Math.PI / 20));
				}
				return size;
			}
		});
		View talk = chat.findViewById(R.id.btn_press_to_talk);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("录音时间太短", AppRun.lastToast());
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		until(3, () -> false);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(media(teacher, new File(app().voicePath)).endsWith(".mp3"));

		// a video from the recorder
		File video = file("VIDEO_1.mp4", 3000);
		chat.findViewById(R.id.btn_take_video).performClick();
		Intent record = shadowOf(chat).getNextStartedActivity();
		assertEquals(XxtVideoRecordAct.class.getName(), record.getComponent().getClassName());
		shadowOf(chat).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("videoPath", video.getPath()));
		String sent = media(teacher, video);
		assertTrue(until(() -> chat.dataList.size() == 3));

		// the teacher passes the video back under another name: the app downloads it
		teacher.send(CHAT, 0, "4001", sent.replace("VIDEO_1.mp4", "clip.mp4"));
		File got = new File(AccountPrefsHelper.getStoragePath(app(), "/tianyin/XXT/medias/video/clip.mp4"));
		assertTrue(until(() -> got.length() == video.length()));
		assertEquals(4, chat.dataList.get(3).getMsgType());
		shown(chat);
		// tapped, the downloaded copy plays as a file URI
		ListView list = (ListView) chat.mChatListView.getRefreshableView();
		chat.mAdapter.getView(3, null, list).findViewById(R.id.layout_chat_image).performClick();
		assertEquals(Uri.fromFile(got), shadowOf(chat).getNextStartedActivity().getData());
	}

	@Test
	public void oneToOneHistoryIsClearedAndTheChatBecomesAGroup() throws Exception {
		Activity main = login("teacher1", 0, "2001");
		Peer parent = peer("parent1", "S100");
		// a student's code: the family answers
		ChatServiceAct chat = openChat(main, "3001", "Xiao Ming");
		send(chat, "Ming did well today");
		assertEquals("2001", parent.next(CHAT + REPLY, 0).readUTF());
		assertTrue(until(() -> chat.dataList.size() == 1));

		chat.findViewById(R.id.headRight).performClick();
		ActivityController<ChatSingleManageUserAct> controller = Robolectric
				.buildActivity(ChatSingleManageUserAct.class, shadowOf(chat).getNextStartedActivity()).setup();
		ChatSingleManageUserAct page = controller.get();
		page.findViewById(R.id.layout_chat_clear).performClick();
		confirm();
		assertTrue(until(() -> chat.dataList.isEmpty()));
		assertTrue(until(() -> homeRow(main, "Xiao Ming") != null && "".equals(homeRow(main, "Xiao Ming").getDescription())));

		// add people: the picker left with nobody chosen first
		GridView grid = (GridView) page.findViewById(R.id.gridview);
		grid.performItemClick(null, 1, 1);
		picked("", "");
		controller.pause().resume();
		assertTrue(!page.isFinishing());
		grid.performItemClick(null, 1, 1);
		picked("Wang Teacher", "2002");
		controller.pause().resume();
		assertTrue(page.isFinishing());
		assertTrue(until(() -> app().groupId > 0));
		int gid = app().groupId;
		assertEquals("群聊(2)", chat.headTitle.getText().toString());
		assertEquals("0 " + gid + ": 4001|2002:# 加入了群聊", parent.groupMessage());
		send(chat, "Welcome both");
		assertEquals("2001 " + gid + ": Welcome both", parent.groupMessage());
	}

	@Test
	public void lostConnectionIsNoticedAndTheServiceReconnects() throws Exception {
		Activity main = login("parent1", 0, "4001");
		server.stop();
		assertTrue(until(() -> !app().isLoggedIn()));
		server = ChatServer.start(); // back, at another port: the setting follows it
		// the service looks every 15 s
		assertTrue(until(30, () -> server.isOnline("4001") && app().isLoggedIn()));
		// and chats on: a message shows, once
		ChatServiceAct chat = openChat(main, "2001", "Li Teacher");
		peer("teacher1", "S100").send(CHAT, 0, "4001", "Back again");
		assertTrue(until(() -> chat.dataList.size() > 0));
		until(1, () -> false);
		assertEquals("Back again\n", shown(chat));
	}
}
