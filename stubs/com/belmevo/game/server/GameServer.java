package com.belmevo.game.server;

import com.belmevo.framework.network.Packet;
import com.belmevo.framework.util.ByteArray;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game's servers: the web server that serves loading.xml (the list of socket
 * servers) and the gateway the client logs in to, where it lists, selects or creates a role,
 * lists the worlds and enters a world and its scene. Both listen on 127.0.0.1, and loading.xml
 * names the gateway's own port. Packets use the framework's framing (Packet, big-endian).
 */
public class GameServer {
	/** An account, its roles and where its selected role is. */
	public static class Account {
		final String password;
		final int userId;
		public final List<String> roles = new CopyOnWriteArrayList<String>();
		/** Index of the selected role, -1 before a selection. */
		public volatile int role = -1;
		/** World id and map id entered, 0 before. */
		public volatile int world;
		public volatile int map;
		public volatile boolean inScene;

		Account(String password, int userId) {
			this.password = password;
			this.userId = userId;
		}
	}

	private final Map<String, Account> mAccounts = new ConcurrentHashMap<String, Account>();
	/** Each world as {id, state}, in list order. */
	private final List<int[]> mWorlds = new CopyOnWriteArrayList<int[]>();
	private final List<Socket> mSockets = new CopyOnWriteArrayList<Socket>();
	private final AtomicInteger mConnections = new AtomicInteger();
	private final AtomicInteger mClosed = new AtomicInteger();
	private ServerSocket mServerSocket;
	private HttpServer mHttpServer;

	public void addAccount(String name, String password, String... roles) {
		Account account = new Account(password, mAccounts.size() + 1);
		for (String role : roles) {
			account.roles.add(role);
		}
		mAccounts.put(name, account);
	}

	public Account getAccount(String name) {
		return mAccounts.get(name);
	}

	public void addWorld(int id, int state) {
		mWorlds.add(new int[] { id, state });
	}

	public void start() throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		mServerSocket = new ServerSocket(0, 50, loopback);
		mHttpServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		mHttpServer.createContext("/loading.xml", exchange -> {
			byte[] xml = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<servers>\n<socket ip=\"127.0.0.1\" port=\""
					+ mServerSocket.getLocalPort() + "\"/>\n</servers>\n").getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, xml.length);
			exchange.getResponseBody().write(xml);
			exchange.close();
		});
		mHttpServer.start();
		Thread acceptor = new Thread(() -> {
			while (!mServerSocket.isClosed()) {
				try {
					Socket socket = mServerSocket.accept();
					mSockets.add(socket);
					mConnections.incrementAndGet();
					Thread session = new Thread(() -> serve(socket), "GameServer session");
					session.setDaemon(true);
					session.start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "GameServer accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void stop() throws IOException {
		mHttpServer.stop(0);
		mServerSocket.close();
		for (Socket socket : mSockets) {
			socket.close();
		}
	}

	/** The base the client fetches loading.xml under. */
	public String getHttpBase() {
		return "http://127.0.0.1:" + mHttpServer.getAddress().getPort();
	}

	public int getSocketPort() {
		return mServerSocket.getLocalPort();
	}

	public int getConnections() {
		return mConnections.get();
	}

	/** Connections the client has closed. */
	public int getClosed() {
		return mClosed.get();
	}

	private void serve(Socket socket) {
		Account account = null;
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			byte[] head = new byte[12];
			while (true) {
				in.readFully(head);
				byte[] bytes = new byte[((head[2] & 0xFF) << 8) | (head[3] & 0xFF)];
				in.readFully(bytes);
				ByteArray raw = new ByteArray();
				raw.writeBytes(head);
				raw.writeBytes(bytes);
				raw.position(0);
				Packet request = Packet.BuildPacketFromByteArray(raw);
				if (request == null) {
					break; // unknown magic
				}
				ByteArray body = request.getBody();
				Packet reply = null;
				int opcode = request.getOpcode();
				if (opcode == 0x121000) { // check account: type, name, password
					body.readInt();
					Account found = mAccounts.get(body.readUTF());
					account = (found != null && found.password.equals(body.readUTF())) ? found : null;
					reply = new Packet(0x141000, 0);
					reply.getBody().writeInt(account != null ? account.userId : 0);
				} else if (account == null) {
					continue; // nothing else before a successful account check
				} else if (opcode == 0x121001) { // role list
					reply = new Packet(0x141001, 0);
					reply.getBody().writeInt(account.roles.size());
				} else if (opcode == 0x121003) { // create role: role id, gender, name
					body.readInt();
					body.readInt();
					String name = body.readUTF();
					if (name.length() > 0 && !account.roles.contains(name)) {
						account.roles.add(name);
						reply = new Packet(0x141003, account.roles.size());
					} else {
						reply = new Packet(0x141003, 0);
					}
				} else if (opcode == 0x121002) { // select role
					int role = body.readInt();
					boolean ok = role >= 0 && role < account.roles.size();
					if (ok) {
						account.role = role;
					}
					reply = new Packet(0x141002, 0);
					reply.getBody().writeInt(ok ? role + 1 : 0);
				} else if (account.role < 0) {
					continue; // worlds and scenes need a selected role
				} else if (opcode == 0x121007) { // world count in the upper 16 bits
					reply = new Packet(0x141007, mWorlds.size() << 16);
				} else if (opcode == 0x121005) { // world page: start << 16 | end
					int start = Math.min(request.getParam() >>> 16, mWorlds.size());
					int end = Math.max(start, Math.min(request.getParam() & 0xFFFF, mWorlds.size()));
					reply = new Packet(0x141005, 0);
					reply.getBody().writeShort((short) start);
					reply.getBody().writeShort((short) end);
					for (int i = start; i < end; i++) {
						reply.getBody().writeInt(mWorlds.get(i)[0]);
						reply.getBody().writeInt(mWorlds.get(i)[1]);
					}
				} else if (opcode == 0x121006) { // enter world: id in param, map id in body
					int map = body.readInt();
					boolean known = false;
					for (int[] world : mWorlds) {
						known |= world[0] == request.getParam();
					}
					if (known) {
						account.world = request.getParam();
						account.map = map;
						account.inScene = false;
					}
					reply = new Packet(0x141006, known ? 0 : -1);
				} else if (opcode == 0x125A01) { // may the role enter the scene: its map id, or 0
					reply = new Packet(0x145A01, account.world != 0 ? account.map : 0);
				} else if (opcode == 0x125A02 && account.world != 0) { // enter the scene
					account.inScene = true;
					reply = new Packet(0x145A02, account.map);
				}
				if (reply != null) {
					out.write(reply.serialize().get());
					out.flush();
				}
			}
		} catch (IOException e) {
			// the client closed the connection, or stop() did
		} finally {
			if (!mServerSocket.isClosed()) {
				mClosed.incrementAndGet();
			}
		}
	}
}
