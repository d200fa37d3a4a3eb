// Stand-in for the quiz lobby's game server (the gateway login and the lobby, room and table
// commands of com.belmevo.gamelobby), which cannot be had. A plain TCP server on 127.0.0.1 speaking
// the framework's Packet framing; the messages and their layouts are those the lobby states write
// and read.
package com.belmevo.gamelobby.server;

import com.belmevo.framework.network.Packet;
import com.belmevo.framework.util.ByteArray;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Accounts log in with type 0 (user, password) or type 3 (user, password, school) and get one role
 * by creating it. Rooms hold tables of a fixed seat count ("cell" in the room list); a table starts
 * its game when every seat is taken. A game asks every question of the bank in order; a right
 * answer scores 10. When every seated player has answered them all, the table gets the end push
 * and its game is over.
 */
public class LobbyServer {
	static final int LOGIN_CHECK_ACCOUNT = 0x121000, LOGIN_REQ_ROLE_LIST = 0x121001,
			LOGIN_SELECT_ROLE = 0x121002, LOGIN_CREATE_ROLE = 0x121003, REPLY = 0x20000;
	static final int LOBBY_CMD = 0x305001, ROOM_CMD = 0x305002, TABLE_CMD = 0x305003;
	static final int LOBBY_REPLY = 0x145001, ROOM_REPLY = 0x145002, TABLE_REPLY = 0x145003;
	static final int ENTER_ROOM = 1, REQ_ROOM_LIST = 9, ENTER_TABLE = 100, UPDATE_SEAT = 202,
			EXIT_SEAT = 203, START_GAME = 204, REQ_EXAM = 206, POST_ANSWER = 207, END_GAME = 208,
			GET_FULL_EXAM_LIST = 210;
	static final int POINTS = 10;

	static class Account {
		String password, school, uid;
		int roles;
	}

	static class Room {
		int id, seats;
		String name, desc;
		List<Table> tables = new ArrayList<Table>();
		int person;
	}

	static class Table {
		int id;
		Room room;
		Player[] seats;
		boolean started;
	}

	static class Exam {
		int id;
		String question, choices, answer;
	}

	/** One connected client. */
	class Player {
		Socket socket;
		Account account;
		boolean roleSelected;
		Room room;
		Table table;
		int seat, seq, next, pending = -1, right;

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

	private final ServerSocket mServer;
	private final Map<String, Account> mAccounts = new HashMap<String, Account>();
	private final List<Room> mRooms = new ArrayList<Room>();
	private final List<Exam> mExams = new ArrayList<Exam>();
	private int mNextUid = 10001, mNextTable = 1, mNextSeq = 1;

	/** Listens on 127.0.0.1 at the given port (0 picks a free one). */
	public LobbyServer(int port) throws IOException {
		mServer = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		addRoom(1, "Practice", 1, "one seat: the game starts as you sit");
		addRoom(2, "Duel", 2, "two seats: the game starts when both are taken");
		addExam(101, "2+3=?", "4,5,6", "5");
		addExam(102, "7*6=?", "36,42,48", "42");
		addExam(103, "10-4=?", "4,6,14", "6");
	}

	public int getPort() {
		return mServer.getLocalPort();
	}

	public synchronized void addAccount(String user, String password, String school) {
		Account a = new Account();
		a.password = password;
		a.school = school;
		a.uid = String.valueOf(mNextUid++);
		mAccounts.put(user, a);
	}

	void addRoom(int id, String name, int seats, String desc) {
		Room r = new Room();
		r.id = id;
		r.name = name;
		r.seats = seats;
		r.desc = desc;
		mRooms.add(r);
	}

	void addExam(int id, String question, String choices, String answer) {
		Exam e = new Exam();
		e.id = id;
		e.question = question;
		e.choices = choices;
		e.answer = answer;
		mExams.add(e);
	}

	/** Accepts clients on a daemon thread, one reader thread each. */
	public LobbyServer start() {
		Thread t = new Thread(() -> {
			while (!mServer.isClosed()) {
				try {
					final Player p = new Player();
					p.socket = mServer.accept();
					Thread r = new Thread(() -> serve(p), "LobbyServer client");
					r.setDaemon(true);
					r.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "LobbyServer");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void close() throws IOException {
		mServer.close();
	}

	private void serve(Player p) {
		try (Socket s = p.socket) {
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
				synchronized (this) {
					try {
						handle(p, packet);
					} catch (RuntimeException e) {
						// a short or malformed body: the request is dropped
					}
				}
			}
		} catch (IOException e) {
			// the client closed
		} finally {
			synchronized (this) {
				leaveTable(p);
				leaveRoom(p);
			}
		}
	}

	private void handle(Player p, Packet in) throws IOException {
		ByteArray b = in.getBody();
		int op = in.getOpcode();
		if (op == LOGIN_CHECK_ACCOUNT) {
			checkAccount(p, b);
		} else if (op == LOGIN_REQ_ROLE_LIST && p.account != null) {
			Packet out = new Packet(op + REPLY, 0);
			out.getBody().writeInt(p.account.roles);
			p.send(out);
		} else if (op == LOGIN_CREATE_ROLE && p.account != null) {
			b.readInt(); // role id, 0 for a new one
			b.readInt(); // gender
			b.readUTF(); // name
			p.account.roles++;
			p.send(new Packet(op + REPLY, p.account.roles)); // the result travels in the param
		} else if (op == LOGIN_SELECT_ROLE && p.account != null) {
			int role = b.readInt();
			p.roleSelected = role >= 0 && role < p.account.roles;
			Packet out = new Packet(op + REPLY, 0);
			out.getBody().writeInt(p.roleSelected ? role + 1 : 0);
			p.send(out);
		} else if (!p.roleSelected) {
			return;
		} else if (op == LOBBY_CMD) {
			onLobbyCmd(p, in.getParam(), b);
		} else if (op == ROOM_CMD && in.getParam() == ENTER_TABLE && p.room != null) {
			enterTable(p);
		} else if (op == TABLE_CMD && p.table != null) {
			onTableCmd(p, in.getParam(), b);
		}
	}

	private void checkAccount(Player p, ByteArray b) throws IOException {
		Packet out = new Packet(LOGIN_CHECK_ACCOUNT + REPLY, 0);
		Account a = null;
		if (b.bytesAvailable() >= 4) {
			int type = b.readInt();
			String user = b.readUTF(), password = b.readUTF();
			String school = type == 3 ? b.readUTF() : null;
			a = mAccounts.get(user);
			if (a != null && (!a.password.equals(password) || (school != null && !school.equals(a.school)))) {
				a = null;
			}
		}
		p.account = a;
		p.roleSelected = false;
		// 1 and the uid on success; -1 (refused) otherwise
		out.getBody().writeInt(a != null ? 1 : -1);
		out.getBody().writeUTF(a != null ? a.uid : "");
		p.send(out);
	}

	private void onLobbyCmd(Player p, int cmd, ByteArray b) throws IOException {
		Packet out = new Packet(LOBBY_REPLY, cmd);
		if (cmd == REQ_ROOM_LIST) {
			out.getBody().writeInt(mRooms.size());
			for (Room r : mRooms) {
				out.getBody().writeInt(r.id);
				out.getBody().writeUTF(r.name);
				out.getBody().writeInt(r.seats);
				out.getBody().writeInt(r.person);
				out.getBody().writeUTF(r.desc);
			}
		} else if (cmd == ENTER_ROOM) {
			int id = b.readInt();
			Room room = null;
			for (Room r : mRooms) {
				if (r.id == id) {
					room = r;
				}
			}
			if (room == null || p.table != null) {
				out.getBody().writeInt(-1);
			} else {
				leaveRoom(p);
				p.room = room;
				room.person++;
				out.getBody().writeInt(1);
				out.getBody().writeInt(room.id);
			}
		} else {
			return;
		}
		p.send(out);
	}

	private void leaveRoom(Player p) {
		if (p.room != null) {
			p.room.person--;
			p.room = null;
		}
	}

	/** Seats the player at the first table of the room with a free seat, opening one if none. */
	private void enterTable(Player p) throws IOException {
		leaveTable(p);
		Table table = null;
		for (Table t : p.room.tables) {
			if (!t.started && free(t) >= 0) {
				table = t;
				break;
			}
		}
		if (table == null) {
			table = new Table();
			table.id = mNextTable++;
			table.room = p.room;
			table.seats = new Player[p.room.seats];
			p.room.tables.add(table);
		}
		p.seat = free(table);
		p.seq = mNextSeq++;
		p.table = table;
		table.seats[p.seat] = p;
		Packet out = new Packet(ROOM_REPLY, ENTER_TABLE);
		out.getBody().writeInt(table.id);
		p.send(out);
		pushSeats(table, UPDATE_SEAT, null);
		if (free(table) < 0) {
			table.started = true;
			for (Player q : table.seats) {
				q.next = 0;
				q.pending = -1;
				q.right = 0;
			}
			pushSeats(table, START_GAME, null);
		}
	}

	private static int free(Table t) {
		for (int i = 0; i < t.seats.length; i++) {
			if (t.seats[i] == null) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * result, room, table, the receiver's seat, the seated players (uid, seat, seq, face, ready)
	 * and the table's seat count. "also" gets it too though no longer seated (a player who left).
	 */
	private void pushSeats(Table t, int cmd, Player also) throws IOException {
		List<Player> seated = new ArrayList<Player>();
		for (Player q : t.seats) {
			if (q != null) {
				seated.add(q);
			}
		}
		List<Player> to = new ArrayList<Player>(seated);
		if (also != null) {
			to.add(also);
		}
		for (Player r : to) {
			Packet out = new Packet(TABLE_REPLY, cmd);
			ByteArray b = out.getBody();
			b.writeInt(1);
			b.writeInt(t.room.id);
			b.writeInt(t.id);
			b.writeInt(r == also ? -1 : r.seat);
			b.writeInt(seated.size());
			for (Player q : seated) {
				b.writeUTF(q.account.uid);
				b.writeInt(q.seat);
				b.writeInt(q.seq);
				b.writeInt(0); // face: no avatars here
				b.writeInt(t.started ? 1 : 0);
			}
			b.writeInt(t.seats.length);
			r.send(out);
		}
	}

	private void onTableCmd(Player p, int cmd, ByteArray b) throws IOException {
		Packet out = new Packet(TABLE_REPLY, cmd);
		if (cmd == GET_FULL_EXAM_LIST) {
			// one line per question: id|question|choices
			StringBuilder list = new StringBuilder();
			for (Exam e : mExams) {
				list.append(e.id).append('|').append(e.question).append('|').append(e.choices).append('\n');
			}
			out.getBody().writeUTF(list.toString());
		} else if (cmd == REQ_EXAM) {
			// the index of the player's next question and its exam id, -1 when none is left
			if (!p.table.started || p.next >= mExams.size()) {
				out.getBody().writeInt(-1);
			} else {
				p.pending = p.next;
				out.getBody().writeInt(p.pending);
				out.getBody().writeInt(mExams.get(p.pending).id);
			}
		} else if (cmd == POST_ANSWER) {
			// 1 right, 0 wrong, -1 when no question was asked
			String answer = b.readUTF().trim();
			if (p.pending < 0) {
				out.getBody().writeInt(-1);
			} else {
				boolean right = mExams.get(p.pending).answer.equalsIgnoreCase(answer);
				p.right += right ? 1 : 0;
				p.next = p.pending + 1;
				p.pending = -1;
				out.getBody().writeInt(right ? 1 : 0);
			}
			p.send(out);
			endIfDone(p.table);
			return;
		} else if (cmd == EXIT_SEAT) {
			Table t = p.table;
			leaveTable(p);
			pushSeats(t, UPDATE_SEAT, p);
			endIfDone(t);
			return;
		} else {
			return;
		}
		p.send(out);
	}

	private void leaveTable(Player p) {
		Table t = p.table;
		if (t != null) {
			t.seats[p.seat] = null;
			p.table = null;
			boolean empty = true;
			for (Player q : t.seats) {
				empty &= q == null;
			}
			if (empty) {
				t.room.tables.remove(t);
			}
		}
	}

	/**
	 * Once every seated player of a started table has answered the whole bank: per seat uid, score,
	 * popularity (right answers), coins (the score), seat and win (1 for the top score), then the
	 * uids from first to last.
	 */
	private void endIfDone(Table t) throws IOException {
		List<Player> seated = new ArrayList<Player>();
		for (Player q : t.seats) {
			if (q != null) {
				if (q.next < mExams.size()) {
					return;
				}
				seated.add(q);
			}
		}
		if (!t.started || seated.isEmpty()) {
			return;
		}
		t.started = false;
		int top = 0;
		for (Player q : seated) {
			top = Math.max(top, q.right);
		}
		Packet out = new Packet(TABLE_REPLY, END_GAME);
		ByteArray b = out.getBody();
		b.writeInt(seated.size());
		for (Player q : seated) {
			b.writeUTF(q.account.uid);
			b.writeInt(q.right * POINTS);
			b.writeInt(q.right);
			b.writeInt(q.right * POINTS);
			b.writeInt(q.seat);
			b.writeInt(q.right == top ? 1 : 0);
		}
		List<Player> ranked = new ArrayList<Player>(seated);
		ranked.sort((x, y) -> y.right - x.right);
		b.writeInt(ranked.size());
		for (Player q : ranked) {
			b.writeUTF(q.account.uid);
		}
		for (Player q : seated) {
			q.send(out);
		}
	}

	/** Arguments: port, then user:password:school for each account. */
	public static void main(String[] args) throws Exception {
		LobbyServer server = new LobbyServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		for (int i = 1; i < args.length; i++) {
			String[] a = args[i].split(":", 3);
			server.addAccount(a[0], a[1], a.length > 2 ? a[2] : "");
		}
		System.out.println("lobby server on 127.0.0.1:" + server.getPort());
		server.start();
		Thread.currentThread().join();
	}
}
