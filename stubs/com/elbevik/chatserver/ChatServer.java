// Stand-in for the school's chat server (chat.school.example:11000) and its upload server, which
// cannot be had. Two plain TCP servers on 127.0.0.1 speaking the framework's Packet framing: the
// login of com.belmevo.chat.ChatAuthen3, the chat and group commands of ChatState and the chunked
// upload of Uploader, each field meaning what the app (ChatService, ChatServiceAct) reads it as.
// Its users are the seed users of the backend stand-in; groups, messages and uploaded files are
// kept in memory, and the backend serves the files at the chat-upload URL (ChatFilesApi).
package com.elbevik.chatserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belmevo.framework.network.Packet;
import com.belmevo.framework.util.ByteArray;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A user logs in with a login name, password and school: one identity of a seed user, whose
 * UserCode is its chat uid. A private message goes to the recipient and back to the sender (the
 * app shows its own messages from that echo), each then told the message's sn; a group message
 * goes to every member online. Every conversation numbers its messages from 1 and keeps them;
 * clearing a history hides what was there from the one who cleared it only. A group's owner is
 * kept apart from its members; joining, removal and leaving are posted to the group as system
 * messages (sender "0", "uids:# text", where the app puts the names for "#").
 */
public class ChatServer {
	static final int CHECK_ACCOUNT = 0x121000, CHAT_CMD = 0x125C01, GROUP_CMD = 0x125C02, UPLOAD_CMD = 0x125C04,
			REPLY = 0x20000;
	static final int TALK_TO_PLAYER = 0, GET_MY_TALK_HISTORY = 1, TALK_TO_GROUP = 2, GET_GROUP_TALK_HISTORY = 3,
			REQ_GROUPS_LAST_TALK = 4, CLEAR_HISTORY_WITH_PLAYER = 5, GET_OBJ_LIST = 6, LOGIN_DONE = 100,
			LOGIN_DUPLICATION = -1, UPDATE_MSG_UUID_SN = 1000, UPDATE_GROUP_MSG_UUID_SN = 1001, REQ_PLAYER_INFO = 2003,
			REQ_UPLOAD_TOKEN = 3000;
	static final int CREATE = 0, DEL = 1, GET_MY_GROUP_LIST = 10, GET_MY_GROUP_INFO = 11, ADD_PLAYER = 20,
			REMOVE_PLAYER = 21, EXIT = 22, CHANGE_NAME = 30, REQ_GROUPS_HEAD_INFO = 3000, CLEAR_HISTORY = 3001;
	/** Members of a group besides its owner. */
	static final int MAX_MEMBERS = 20;
	/** Media types of an upload: image, voice, video. */
	static final int FIRST_TYPE = 2, LAST_TYPE = 4;

	static class User {
		String uid, login, password, school, name, avatar;
	}

	static class Msg {
		int sn, unixSec;
		String uuid, sender, text;
	}

	/** The messages of a conversation, and for each user the sn up to which it cleared them. */
	static class Talk {
		final List<Msg> msgs = new ArrayList<Msg>();
		final Map<String, Integer> cleared = new HashMap<String, Integer>();

		Msg add(String sender, String text) {
			Msg m = new Msg();
			m.sn = msgs.size() + 1;
			m.unixSec = (int) (System.currentTimeMillis() / 1000);
			m.uuid = UUID.randomUUID().toString();
			m.sender = sender;
			m.text = text;
			msgs.add(m);
			return m;
		}

		List<Msg> visible(String uid) {
			Integer from = cleared.get(uid);
			return from == null ? msgs : msgs.subList(from, msgs.size());
		}

		void clear(String uid) {
			cleared.put(uid, msgs.size());
		}
	}

	static class Group extends Talk {
		int id, created;
		String name, owner;
		final List<String> members = new ArrayList<String>();

		boolean has(String uid) {
			return owner.equals(uid) || members.contains(uid);
		}
	}

	static class Upload {
		String objId;
		int total;
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		boolean done;
	}

	/** One connection, to the chat server or to the upload server. */
	class Client {
		final Socket socket;
		User user;
		/** The upload this connection sends. */
		Upload upload;

		Client(Socket socket) {
			this.socket = socket;
		}

		synchronized void send(Packet packet) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(packet.serialize().get());
				out.flush();
			} catch (IOException e) {
				// the client is gone; its reader ends the session
			}
		}
	}

	private static final List<ChatServer> RUNNING = new CopyOnWriteArrayList<ChatServer>();

	private final ServerSocket mServer, mUploadServer;
	private final Map<String, User> mUsers = new LinkedHashMap<String, User>();
	private final Map<String, Client> mOnline = new HashMap<String, Client>();
	private final List<Client> mClients = new ArrayList<Client>();
	/** Private conversations by the two uids, in order, joined by "|". */
	private final Map<String, Talk> mTalks = new HashMap<String, Talk>();
	private final Map<Integer, Group> mGroups = new LinkedHashMap<Integer, Group>();
	private final Map<String, Upload> mUploads = new HashMap<String, Upload>();
	private int mNextGroup = 1;

	/** Listens on 127.0.0.1 at the given ports (0 picks a free one). */
	public ChatServer(int port, int uploadPort) throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		mServer = new ServerSocket(port, 50, loopback);
		mUploadServer = new ServerSocket(uploadPort, 50, loopback);
	}

	public int getPort() {
		return mServer.getLocalPort();
	}

	public synchronized void addUser(String uid, String login, String password, String school, String name,
			String avatar) {
		User u = new User();
		u.uid = uid;
		u.login = login;
		u.password = password;
		u.school = school;
		u.name = name;
		u.avatar = avatar == null ? "" : avatar;
		mUsers.put(uid, u);
	}

	/** Adds every identity of the users in the backend stand-in's seed file. */
	public void addSeedUsers(String seedFile) throws IOException {
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
		for (Object u : seed.getJSONArray("users")) {
			JSONObject user = (JSONObject) u;
			for (Object a : user.getJSONArray("accounts")) {
				JSONObject account = (JSONObject) a;
				addUser(account.getString("UserCode"), user.getString("yhm"), user.getString("mm"),
						account.getString("Schools"), account.getString("TrueName"), account.getString("Avatar"));
			}
		}
	}

	/**
	 * A server on free loopback ports with the seed users (system property backend.seed, as the
	 * backend reads it), with the app pointed at it: the system properties chat.host and
	 * chat.port, which the app's ConnectThread reads.
	 */
	public static ChatServer start() throws IOException {
		ChatServer server = new ChatServer(0, 0);
		server.addSeedUsers(System.getProperty("backend.seed", "stubs/backend/seed.json"));
		server.listen();
		System.setProperty("chat.host", "127.0.0.1");
		System.setProperty("chat.port", String.valueOf(server.getPort()));
		return server;
	}

	/** Accepts clients of both servers on daemon threads, one reader thread each. */
	public ChatServer listen() {
		accept(mServer, false);
		accept(mUploadServer, true);
		RUNNING.add(this);
		return this;
	}

	private void accept(final ServerSocket server, final boolean upload) {
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					final Client c = new Client(server.accept());
					synchronized (this) {
						mClients.add(c);
					}
					Thread r = new Thread(() -> serve(c, upload), "ChatServer client");
					r.setDaemon(true);
					r.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "ChatServer");
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Closes both servers and every connection; the app's chat is then lost. The setting stays
	 * at this loopback port, so the app's tries to reconnect find nothing rather than going out.
	 */
	public void stop() throws IOException {
		RUNNING.remove(this);
		mServer.close();
		mUploadServer.close();
		synchronized (this) {
			for (Client c : mClients) {
				c.socket.close();
			}
		}
	}

	/** Whether the user is logged in on a connection. */
	public synchronized boolean isOnline(String uid) {
		return mOnline.containsKey(uid);
	}

	/**
	 * The content of a finished upload of a running server, or null. An upload still going on is
	 * waited for up to waitMillis: the app sends its media message before it uploads the file.
	 */
	public static byte[] uploaded(String objId, long waitMillis) throws InterruptedException {
		for (ChatServer server : RUNNING) {
			byte[] file = server.file(objId, waitMillis);
			if (file != null) {
				return file;
			}
		}
		return null;
	}

	private synchronized byte[] file(String objId, long waitMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + waitMillis;
		Upload u = mUploads.get(objId);
		while (u != null && !u.done && System.currentTimeMillis() < end) {
			wait(Math.max(1, end - System.currentTimeMillis()));
		}
		return u != null && u.done ? u.data.toByteArray() : null;
	}

	private void serve(Client c, boolean upload) {
		try (Socket s = c.socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] head = new byte[12];
			while (true) {
				in.readFully(head);
				byte[] body = new byte[((head[2] & 0xFF) << 8) | (head[3] & 0xFF)];
				in.readFully(body);
				ByteArray frame = new ByteArray();
				frame.writeBytes(head);
				frame.writeBytes(body);
				frame.position(0);
				Packet packet = Packet.BuildPacketFromByteArray(frame);
				if (packet == null) {
					break; // unknown magic
				}
				synchronized (this) {
					try {
						if (upload) {
							onUpload(c, packet);
						} else {
							handle(c, packet);
						}
					} catch (RuntimeException e) {
						// a short or malformed body: the request is dropped
					}
				}
			}
		} catch (IOException e) {
			// the client closed
		} finally {
			synchronized (this) {
				mClients.remove(c);
				if (c.user != null && mOnline.get(c.user.uid) == c) {
					mOnline.remove(c.user.uid);
				}
			}
		}
	}

	private void handle(Client c, Packet in) throws IOException {
		if (in.getOpcode() == CHECK_ACCOUNT) {
			login(c, in.getBody());
		} else if (c.user == null) {
			return; // nothing else before a login
		} else if (in.getOpcode() == CHAT_CMD) {
			onChatCmd(c, in.getParam(), in.getBody());
		} else if (in.getOpcode() == GROUP_CMD) {
			onGroupCmd(c, in.getParam(), in.getBody());
		}
	}

	/**
	 * Type 3 (name, password, school) or 0 (name, password: the first identity). 1 and the uid, or
	 * -1; then the login-done push. A connection already logged in as that uid gets the
	 * duplicate-login push and is logged out.
	 */
	private void login(Client c, ByteArray b) throws IOException {
		int type = b.readInt();
		String login = b.readUTF(), password = b.readUTF();
		String school = type == 3 ? b.readUTF() : null;
		User user = null;
		for (User u : mUsers.values()) {
			if (user == null && u.login.equals(login) && u.password.equals(password)
					&& (school == null || school.equals(u.school))) {
				user = u;
			}
		}
		if (c.user != null && mOnline.get(c.user.uid) == c) {
			mOnline.remove(c.user.uid);
		}
		c.user = user;
		Packet out = new Packet(CHECK_ACCOUNT + REPLY, 0);
		out.getBody().writeInt(user != null ? 1 : -1);
		if (user == null) {
			c.send(out);
			return;
		}
		out.getBody().writeUTF(user.uid);
		c.send(out);
		Client old = mOnline.put(user.uid, c);
		if (old != null && old != c) {
			old.user = null;
			old.send(new Packet(CHAT_CMD + REPLY, LOGIN_DUPLICATION));
		}
		c.send(new Packet(CHAT_CMD + REPLY, LOGIN_DONE));
	}

	private void sendTo(String uid, Packet packet) {
		Client c = mOnline.get(uid);
		if (c != null) {
			c.send(packet);
		}
	}

	private static String time(int unixSec) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(unixSec * 1000L));
	}

	/** The count messages before fromSn, inclusive (the latest ones when fromSn is negative). */
	private static List<Msg> page(List<Msg> msgs, int fromSn, int count) {
		int end = 0;
		while (end < msgs.size() && (fromSn < 0 || msgs.get(end).sn <= fromSn)) {
			end++;
		}
		return msgs.subList(Math.max(0, end - Math.max(0, count)), end);
	}

	/** History rows as the app reads them: sn, text, send time, sender. */
	private static void rows(ByteArray o, List<Msg> msgs) throws IOException {
		o.writeInt(msgs.size());
		for (Msg m : msgs) {
			o.writeInt(m.sn);
			o.writeUTF(m.text);
			o.writeUTF(time(m.unixSec));
			o.writeUTF(m.sender);
		}
	}

	private Talk talk(String a, String b) {
		String key = a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
		Talk t = mTalks.get(key);
		if (t == null) {
			t = new Talk();
			mTalks.put(key, t);
		}
		return t;
	}

	private void onChatCmd(Client c, int cmd, ByteArray b) throws IOException {
		String me = c.user.uid;
		Packet out = new Packet(CHAT_CMD + REPLY, cmd);
		ByteArray o = out.getBody();
		if (cmd == TALK_TO_PLAYER) {
			String to = b.readUTF(), text = b.readUTF();
			if (!mUsers.containsKey(to) || text.length() == 0) {
				return; // nowhere to go: this command has no error reply
			}
			Msg m = talk(me, to).add(me, text);
			o.writeUTF(me);
			o.writeUTF(text);
			o.writeInt(m.unixSec);
			o.writeUTF(m.uuid);
			Packet sn = new Packet(CHAT_CMD + REPLY, UPDATE_MSG_UUID_SN);
			sn.getBody().writeUTF(me);
			sn.getBody().writeUTF(m.uuid);
			sn.getBody().writeInt(m.sn);
			for (String uid : new LinkedHashSet<String>(Arrays.asList(to, me))) {
				sendTo(uid, out);
				sendTo(uid, sn);
			}
			return;
		} else if (cmd == GET_MY_TALK_HISTORY) {
			b.readInt();
			int from = b.readInt(), count = b.readInt();
			String peer = b.readUTF();
			List<Msg> visible = mUsers.containsKey(peer) ? talk(me, peer).visible(me) : Collections.<Msg> emptyList();
			o.writeUTF(me);
			o.writeInt(visible.size());
			o.writeUTF(peer);
			rows(o, page(visible, from, count));
		} else if (cmd == TALK_TO_GROUP) {
			Group g = mGroups.get(b.readInt());
			String text = b.readUTF();
			if (g == null || !g.has(me) || text.length() == 0) {
				o.writeInt(-1);
			} else {
				post(g, me, text);
				return;
			}
		} else if (cmd == GET_GROUP_TALK_HISTORY) {
			int gid = b.readInt(), from = b.readInt(), count = b.readInt();
			Group g = mGroups.get(gid);
			o.writeUTF(me);
			o.writeInt(g == null ? -3 : !g.has(me) ? -2 : gid); // the gid itself is the success code
			if (g != null && g.has(me)) {
				rows(o, page(g.visible(me), from, count));
			}
		} else if (cmd == REQ_GROUPS_LAST_TALK) {
			List<Group> groups = myGroups(me, readGroupIds(b));
			o.writeUTF(me);
			o.writeInt(groups.size());
			for (Group g : groups) {
				// a group with nothing (left) to show gives its creation time and an empty text
				List<Msg> visible = g.visible(me);
				Msg last = visible.isEmpty() ? null : visible.get(visible.size() - 1);
				int when = last != null ? last.unixSec : g.created;
				o.writeInt(g.id);
				o.writeInt(when);
				o.writeUTF(last != null ? last.text : "");
				o.writeUTF(time(when));
				o.writeUTF(last != null ? last.sender : "");
			}
		} else if (cmd == CLEAR_HISTORY_WITH_PLAYER) {
			String peer = b.readUTF();
			o.writeUTF(me);
			o.writeInt(mUsers.containsKey(peer) ? 1 : -1);
			if (mUsers.containsKey(peer)) {
				talk(me, peer).clear(me);
				o.writeUTF(peer);
			}
		} else if (cmd == GET_OBJ_LIST) {
			// the people this user has a conversation with
			List<String> ids = new ArrayList<String>();
			for (Map.Entry<String, Talk> t : mTalks.entrySet()) {
				String[] pair = t.getKey().split("\\|");
				if ((pair[0].equals(me) || pair[1].equals(me)) && !t.getValue().msgs.isEmpty()) {
					ids.add(pair[0].equals(me) ? pair[1] : pair[0]);
				}
			}
			o.writeUTF(me);
			o.writeInt(ids.size());
			for (String id : ids) {
				o.writeUTF(id);
			}
		} else if (cmd == REQ_PLAYER_INFO) {
			List<User> found = new ArrayList<User>();
			for (String uid : readUids(b)) {
				if (mUsers.containsKey(uid)) {
					found.add(mUsers.get(uid));
				}
			}
			o.writeUTF(me);
			o.writeInt(found.size());
			for (User u : found) {
				o.writeUTF(u.uid);
				o.writeUTF(u.name);
				o.writeUTF(u.avatar);
			}
		} else if (cmd == REQ_UPLOAD_TOKEN) {
			String fileName = b.readUTF();
			int type = b.readInt(), size = b.readInt();
			if (fileName.length() == 0 || size <= 0 || type < FIRST_TYPE || type > LAST_TYPE) {
				o.writeInt(-1);
			} else {
				Upload u = new Upload();
				u.objId = UUID.randomUUID().toString().replace("-", "");
				u.total = size;
				mUploads.put(u.objId, u);
				o.writeInt(1);
				o.writeUTF(u.objId);
				o.writeInt(type);
				o.writeUTF("127.0.0.1:" + mUploadServer.getLocalPort());
			}
		} else {
			return;
		}
		c.send(out);
	}

	/** A group message to every member online, then the message's sn. */
	private void post(Group g, String sender, String text) throws IOException {
		Msg m = g.add(sender, text);
		Packet push = new Packet(CHAT_CMD + REPLY, TALK_TO_GROUP);
		push.getBody().writeInt(1);
		push.getBody().writeUTF(sender);
		push.getBody().writeInt(g.id);
		push.getBody().writeUTF(text);
		push.getBody().writeInt(m.unixSec);
		push.getBody().writeUTF(m.uuid);
		Packet sn = new Packet(CHAT_CMD + REPLY, UPDATE_GROUP_MSG_UUID_SN);
		sn.getBody().writeUTF(sender);
		sn.getBody().writeInt(g.id);
		sn.getBody().writeUTF(m.uuid);
		sn.getBody().writeInt(m.sn);
		List<String> all = new ArrayList<String>(g.members);
		all.add(0, g.owner);
		for (String uid : all) {
			sendTo(uid, push);
			sendTo(uid, sn);
		}
	}

	private static List<String> readUids(ByteArray b) throws IOException {
		List<String> uids = new ArrayList<String>();
		for (int i = b.readInt(); i > 0; i--) {
			uids.add(b.readUTF());
		}
		return uids;
	}

	private static List<Integer> readGroupIds(ByteArray b) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = b.readInt(); i > 0; i--) {
			ids.add(b.readInt());
		}
		return ids;
	}

	private List<Group> myGroups(String me, List<Integer> ids) {
		List<Group> out = new ArrayList<Group>();
		for (Integer id : ids) {
			Group g = mGroups.get(id);
			if (g != null && g.has(me)) {
				out.add(g);
			}
		}
		return out;
	}

	private static String join(List<String> uids) {
		StringBuilder s = new StringBuilder();
		for (String uid : uids) {
			s.append(s.length() == 0 ? "" : "|").append(uid);
		}
		return s.toString();
	}

	/**
	 * Failure codes are the ones the app explains (ChatUtils.showGroupError): -2 not in the group,
	 * -3 no such group, -4 not its owner; the others per command.
	 */
	private void onGroupCmd(Client c, int cmd, ByteArray b) throws IOException {
		String me = c.user.uid;
		Packet out = new Packet(GROUP_CMD + REPLY, cmd);
		ByteArray o = out.getBody();
		if (cmd == CREATE) {
			String name = b.readUTF();
			List<String> uids = readUids(b);
			int ret = 1;
			if (uids.isEmpty() || uids.size() > MAX_MEMBERS) {
				ret = -101;
			} else if (name.trim().length() == 0) {
				ret = -103;
			} else if (new HashSet<String>(uids).size() < uids.size() || uids.contains(me)) {
				ret = -104;
			}
			for (String uid : uids) {
				ret = ret == 1 && !mUsers.containsKey(uid) ? -102 : ret;
			}
			o.writeInt(ret);
			if (ret == 1) {
				Group g = new Group();
				g.id = mNextGroup++;
				g.name = name;
				g.owner = me;
				g.created = (int) (System.currentTimeMillis() / 1000);
				g.members.addAll(uids);
				mGroups.put(g.id, g);
				o.writeInt(g.id);
				c.send(out);
				post(g, "0", join(uids) + ":# 加入了群聊");
				return;
			}
		} else if (cmd == GET_MY_GROUP_LIST) {
			List<Integer> ids = new ArrayList<Integer>();
			for (Group g : mGroups.values()) {
				if (g.has(me)) {
					ids.add(g.id);
				}
			}
			o.writeUTF(me);
			o.writeInt(1);
			o.writeUTF(me);
			o.writeInt(ids.size());
			for (Integer id : ids) {
				o.writeInt(id);
			}
		} else if (cmd == REQ_GROUPS_HEAD_INFO) {
			List<Group> groups = myGroups(me, readGroupIds(b));
			o.writeUTF(me);
			o.writeInt(groups.size());
			for (Group g : groups) {
				o.writeInt(g.id);
				o.writeUTF(g.name);
			}
		} else {
			int gid = b.readInt();
			Group g = mGroups.get(gid);
			int ret = g == null ? -3 : !g.has(me) ? -2 : 1;
			if (cmd == GET_MY_GROUP_INFO) {
				o.writeUTF(me);
				o.writeInt(ret);
				if (ret == 1) {
					o.writeInt(g.id);
					o.writeUTF(g.name);
					o.writeUTF(g.owner);
					o.writeInt(g.created);
					o.writeInt(g.members.size());
					for (String uid : g.members) {
						o.writeUTF(uid);
					}
				}
			} else if (cmd == ADD_PLAYER || cmd == REMOVE_PLAYER) {
				List<String> uids = readUids(b);
				ret = ret == 1 ? changeMembers(g, me, cmd == ADD_PLAYER, uids) : ret;
				o.writeInt(ret);
				if (ret == 1) {
					o.writeInt(gid);
					o.writeInt(uids.size());
					for (String uid : uids) {
						o.writeUTF(uid);
					}
					c.send(out);
					post(g, "0", join(uids) + (cmd == ADD_PLAYER ? ":# 加入了群聊" : ":# 被移出了群聊"));
					return;
				}
			} else if (cmd == CHANGE_NAME) {
				String name = b.readUTF();
				ret = ret == 1 && !g.owner.equals(me) ? -4 : ret == 1 && name.trim().length() == 0 ? -101 : ret;
				o.writeInt(ret);
				if (ret == 1) {
					g.name = name;
					o.writeInt(gid);
					o.writeUTF(name);
				}
			} else if (cmd == DEL || cmd == EXIT || cmd == CLEAR_HISTORY) {
				// only the owner dissolves a group, and the owner cannot leave it
				if (ret == 1 && (cmd == DEL) != g.owner.equals(me) && cmd != CLEAR_HISTORY) {
					ret = -4;
				}
				o.writeInt(ret);
				if (ret == 1) {
					o.writeInt(gid);
					if (cmd == DEL) {
						mGroups.remove(gid);
					} else if (cmd == CLEAR_HISTORY) {
						g.clear(me);
					} else {
						g.members.remove(me);
						c.send(out);
						post(g, "0", me + ":# 退出了群聊");
						return;
					}
				}
			} else {
				return;
			}
		}
		c.send(out);
	}

	/** 1, or the code of what is wrong with adding or removing these members. */
	private int changeMembers(Group g, String me, boolean add, List<String> uids) {
		if (uids.isEmpty()) {
			return add ? -6 : -8;
		} else if (!add && !g.owner.equals(me)) {
			return -4;
		} else if (uids.contains(me)) {
			return add ? -5 : -6;
		} else if (new HashSet<String>(uids).size() < uids.size()) {
			return -7;
		}
		for (String uid : uids) {
			if (add ? !mUsers.containsKey(uid) : !g.members.contains(uid)) {
				return add ? -4 : -5;
			} else if (add && g.has(uid)) {
				return -7;
			}
		}
		if (add && g.members.size() + uids.size() > MAX_MEMBERS) {
			return -6;
		}
		if (add) {
			g.members.addAll(uids);
		} else {
			g.members.removeAll(uids);
		}
		return 1;
	}

	/**
	 * A chunk of an upload: the token (the object id of its media message), the chunk's length
	 * and bytes. 1 with the bytes written and the total, or -1. A new connection for the same
	 * token (the app's retry) starts the file again.
	 */
	private void onUpload(Client c, Packet in) throws IOException {
		if (in.getOpcode() != UPLOAD_CMD) {
			return;
		}
		ByteArray b = in.getBody();
		Upload u = mUploads.get(b.readUTF());
		byte[] chunk = b.readBytes(b.readInt());
		Packet out = new Packet(UPLOAD_CMD + REPLY, 0);
		if (u != null && c.upload != u && !u.done) {
			u.data.reset();
			c.upload = u;
		}
		if (u == null || c.upload != u || u.done || u.data.size() + chunk.length > u.total) {
			out.getBody().writeInt(-1);
		} else {
			u.data.write(chunk);
			u.done = u.data.size() == u.total;
			if (u.done) {
				notifyAll();
			}
			out.getBody().writeInt(1);
			out.getBody().writeInt(u.data.size());
			out.getBody().writeInt(u.total);
		}
		c.send(out);
	}

	/** Arguments: port, then the seed file (default the backend's, stubs/backend/seed.json). */
	public static void main(String[] args) throws Exception {
		ChatServer server = new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, 0);
		server.addSeedUsers(args.length > 1 ? args[1] : "stubs/backend/seed.json");
		server.listen();
		System.out.println("chat server on 127.0.0.1:" + server.getPort() + ", uploads on 127.0.0.1:"
				+ server.mUploadServer.getLocalPort());
		Thread.currentThread().join();
	}
}
