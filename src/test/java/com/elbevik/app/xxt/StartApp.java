package com.elbevik.app.xxt;

import android.app.Activity;

import com.elbevik.backend.Backend;
import com.elbevik.chatserver.ChatServer;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): starts the backend and chat server stand-ins, points the app at them
 * and opens the manifest's launcher activity under Robolectric, then prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Category(AppRun.Start.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend backend = AppRun.startBackend();
		ChatServer chat = ChatServer.start();
		try {
			Activity screen = AppRun.launch();
			System.out.println("== " + screen.getClass().getSimpleName() + " (backend on 127.0.0.1:" + backend.port()
					+ ", chat server on 127.0.0.1:" + chat.getPort() + ")");
			System.out.println(AppRun.screen(screen));
		} finally {
			chat.stop();
			backend.stop();
		}
	}
}
