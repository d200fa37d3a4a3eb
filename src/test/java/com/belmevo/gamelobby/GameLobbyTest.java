/*
 * Tests GameLobby against a LobbyServer on a free port, through a dynamic-proxy ILobbyDelegate
 * that records each callback's name and arguments in `calls`. await takes those records one at a
 * time while idling the main looper. The proxy also moves the lobby to the Room or Table state, as
 * a caller must. Each test keeps the lobby's order: connect, Authen with a "user|password|…"
 * login, Lobby, then room, table and game requests.
 */
package com.belmevo.gamelobby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belmevo.framework.network.SocketMgrSingleton;
import com.belmevo.gamelobby.example.QuizLobbyExample;
import com.belmevo.gamelobby.server.LobbyServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameLobbyTest {
	private LobbyServer server;
	private final GameLobby lobby = new GameLobby();
	/**
	 * Every read and write holds this list's lock, since the proxy adds from the thread that runs
	 * the callback while await removes from the test thread.
	 */
	private final List<Object[]> calls = new ArrayList<Object[]>();

	@Before
	public void setUp() throws Exception {
		server = new LobbyServer(0).start();
		server.addAccount("ann", "pw", "s1");
		// records each callback; like any caller, switches state inside the callback that moves on
		lobby.setChatDelegate((ILobbyDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ILobbyDelegate.class }, (proxy, m, a) -> {
					synchronized (calls) {
						calls.add(new Object[] { m.getName(), a });
					}
					// Only a successful room entry (code 1) moves on. A refused one, such as -1
					// for room 9, leaves the lobby in Lobby.
					if (m.getName().equals("onEnterRoom") && (Integer) a[0] == 1) {
						lobby.changeStateTo("Room", "", "");
					} else if (m.getName().equals("onEnterTable")) {
						lobby.changeStateTo("Table", "", "");
					}
					return null;
				}));
	}

	@After
	public void tearDown() throws Exception {
		new SocketMgrSingleton().reset();
		server.close();
	}

	private Object[] await(String name) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 s, before failing. The matching record is removed, so
		// two awaits for onUpdateSeatList return the first and then the second seat update.
		for (int i = 0; i < 500; i++) {
			synchronized (calls) {
				for (Object[] c : calls) {
					if (c[0].equals(name)) {
						calls.remove(c);
						return (Object[]) c[1];
					}
				}
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		fail("no " + name);
		return null;
	}

	private void login(String login) throws Exception {
		lobby.connect("127.0.0.1", server.getPort());
		assertArrayEquals(new Object[] { 1 }, await("onConnectDone"));
		// The login string goes as the Authen state's first argument, only after the connection
		// has reported code 1.
		lobby.changeStateTo("Authen", login, "");
	}

	private void reachStartedTable() throws Exception {
		// A two-field login with no third part still gets code 1 here.
		login("ann|pw");
		assertEquals(1, await("onAuthenDone")[0]);
		lobby.changeStateTo("Lobby", "", "");
		lobby.sendEnterRoom(1);
		assertArrayEquals(new Object[] { 1, 1 }, await("onEnterRoom"));
		lobby.sendEnterTable();
		await("onEnterTable");
		await("onUpdateSeatList");
	}

	@Test
	public void refusedLoginReportsItsFailureCodeThenLoginCreatesRoleAndReportsUid() throws Exception {
		login("ann|bad|s1");
		// A wrong password gives code -1 and an empty uid. The same connection then logs in and
		// gets uid "10001".
		assertArrayEquals(new Object[] { -1, "" }, await("onAuthenDone"));
		lobby.changeStateTo("Authen", "ann|pw|s1", "");
		assertArrayEquals(new Object[] { 1, "10001" }, await("onAuthenDone"));
	}

	@Test
	public void roomListEnterRoomJoinTableGetsSeatsAndStart() throws Exception {
		login("ann|pw|s1");
		await("onAuthenDone");
		lobby.changeStateTo("Lobby", "", "");
		lobby.sendReqRoomList();
		Object[] rooms = await("onReqRoomList");
		assertEquals(1, rooms[0]);
		// The list's second room: id 2, name "Duel", then 2 and 0.
		assertEquals(Arrays.asList(2, "Duel", 2, 0), ((List<?>) ((List<?>) rooms[1]).get(1)).subList(0, 4));
		lobby.sendEnterRoom(9);
		assertArrayEquals(new Object[] { -1, 0 }, await("onEnterRoom"));
		lobby.sendEnterRoom(1);
		assertArrayEquals(new Object[] { 1, 1 }, await("onEnterRoom"));
		lobby.sendEnterTable();
		int table = (Integer) await("onEnterTable")[0];
		Object[] seats = await("onUpdateSeatList");
		assertEquals(Arrays.asList(1, 1, table, 0), Arrays.asList(seats).subList(0, 4));
		// The update's seat list has a first entry that begins with ann's uid "10001" and then 0.
		assertEquals(Arrays.asList("10001", 0), ((List<?>) ((List<?>) seats[4]).get(0)).subList(0, 2));
		Object[] start = await("onStartGame");
		assertEquals(Arrays.asList(1, 1, table, 0), Arrays.asList(start).subList(0, 4));
	}

	@Test
	public void examListQuestionsRightAndWrongAnswerThenLeaveSeat() throws Exception {
		reachStartedTable();
		await("onStartGame");
		lobby.sendReqAllExamList();
		// The exam list is one exam per line, written as id|question|options.
		assertTrue(((String) await("onGetFullExamList")[0]).startsWith("101|2+3=?|4,5,6\n102|"));
		lobby.sendReqExam();
		// The second field is the exam id. Answering "5" to 2+3 gives 1 and "41" to exam 102 gives
		// 0, while the first field goes from 0 to 1.
		assertArrayEquals(new Object[] { 0, 101 }, await("onReqExam"));
		lobby.sendProvideAnswer("5");
		assertArrayEquals(new Object[] { 1 }, await("onPostAnswer"));
		lobby.sendReqExam();
		assertArrayEquals(new Object[] { 1, 102 }, await("onReqExam"));
		lobby.sendProvideAnswer("41");
		assertArrayEquals(new Object[] { 0 }, await("onPostAnswer"));
		lobby.exitSeat();
		Object[] left = await("onUpdateSeatList");
		// After exitSeat, field 3 becomes -1 and the seat list is empty.
		assertEquals(-1, left[3]);
		assertTrue(((List<?>) left[4]).isEmpty());
	}

	@Test
	public void exampleCallerPlaysToTheEndPushWithScoresAndRanksThenCloses() throws Exception {
		// The three answers are given in order, one per question asked.
		QuizLobbyExample example = QuizLobbyExample.play("127.0.0.1", server.getPort(), "ann|pw|s1", "5", "41", "6");
		for (int i = 0; i < 500 && !example.isDone(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// uid, score, popularity, coins, seat, win; then the uids by rank
		assertEquals(Arrays.asList("10001", 20, 2, 20, 0, 1), example.scores.get(0));
		assertEquals(Arrays.asList("10001"), example.ranks.get(0));
		assertEquals("disconnected", example.transcript.get(example.transcript.size() - 1));
	}
}
