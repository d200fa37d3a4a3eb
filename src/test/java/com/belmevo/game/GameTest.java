/*
 * Drives the Game activity against an in-process GameServer. setUp fills the server with accounts
 * and 25 worlds, starts it, and publishes its HTTP base as the game.http.base property. Each test
 * creates Game with login extras, then steps Engine frames and the main looper until the server's
 * state shows the expected step. ShadowNativeUtil passes the Java side's scene change to Engine,
 * which the last test reads back.
 */
package com.belmevo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belmevo.framework.network.SocketMgrSingleton;
import com.belmevo.game.login.ServerList;
import com.belmevo.game.server.GameServer;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeUtil.class)
public class GameTest
{
	private GameServer server;

	@Before
	public void setUp() throws Exception
	{
		server = new GameServer();
		// alice already has a role and bob has none, so bob's login goes through role creation
		// using the intent's "hero".
		server.addAccount("alice", "secret", "knight");
		server.addAccount("bob", "pw");
		// Worlds 1001 to 1025, 25 in all, so the world list spans more than one page.
		for (int id = 1001; id <= 1025; id++)
		{
			server.addWorld(id, 0);
		}
		server.start();
		// Set before any Game is created, so the game's HTTP requests reach this server.
		System.setProperty("game.http.base", server.getHttpBase());
		Engine.start();
	}

	@After
	public void tearDown() throws Exception
	{
		new SocketMgrSingleton().reset();
		server.stop();
		System.clearProperty("game.http.base");
	}

	/** Starts Game as its host would, then runs engine frames and the main looper until done. */
	private void play(String username, String password, BooleanSupplier done) throws Exception
	{
		Intent intent = new Intent().putExtra("username", username).putExtra("password", password)
				.putExtra("rolename", "hero").putExtra("gender", 1);
		Robolectric.buildActivity(Game.class, intent).create();
		pump(done);
	}

	private static void pump(BooleanSupplier done) throws InterruptedException
	{
		// At most 500 rounds, each of one frame, a looper idle and a 10 ms sleep. It never fails
		// by itself, so every test asserts after it.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
		{
			Engine.frame();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void fetchesServerListAndConnectsToItsAddress() throws Exception
	{
		play("alice", "secret", () -> server.getConnections() > 0);
		assertEquals("127.0.0.1", ServerAddress.getRandomAddress().getIp());
		assertEquals(server.getSocketPort(), ServerAddress.getRandomAddress().getPort());
		assertEquals(1, server.getConnections());
	}

	@Test
	public void refusedAccountClosesTheConnection() throws Exception
	{
		// mallory has no account, so the server closes that one connection.
		play("mallory", "secret", () -> server.getClosed() > 0);
		assertEquals(1, server.getClosed());
	}

	@Test
	public void accountWithNoRoleCreatesOneThenSelectsIt() throws Exception
	{
		// role stays negative until the new role is selected; "hero" then sits at index 0.
		play("bob", "pw", () -> server.getAccount("bob").role >= 0);
		assertEquals(Arrays.asList("hero"), server.getAccount("bob").roles);
		assertEquals(0, server.getAccount("bob").role);
	}

	@Test
	public void fetchesWorldPagesAndEntersAWorld() throws Exception
	{
		GameServer.Account alice = server.getAccount("alice");
		play("alice", "secret", () -> alice.inScene);
		assertEquals(1001, alice.world);
		assertEquals(101, alice.map);

		// page 2 of 25 holds worlds 1021 to 1025; entering one of them leaves the world entered first
		ServerList list = new ServerList(Game.Instance());
		list.onInit();
		// Waits for the page count: 25 worlds in pages of ten make 3 pages, numbered from 0.
		pump(() -> list.getTotalPageNum() == 3);
		list.reqWorldList(2);
		pump(() -> list.findServerInPageArray(1025) != null);
		assertNotNull(list.findServerInPageArray(1025));
		// The world and map ids go as strings; map 101 is the one alice entered first.
		Game.Instance().changeStateTo("StartEnterWorld", "1025", "101");
		pump(() -> alice.world == 1025);
		assertEquals(1025, alice.world);
	}

	@Test
	public void entersTheSceneAndTheEngineShowsIt() throws Exception
	{
		play("alice", "secret", () -> server.getAccount("alice").inScene && Engine.getScene() != null);
		assertEquals("world_scene 101 0", Engine.getScene());
	}
}
