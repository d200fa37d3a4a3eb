package com.elbevik.app.xxt;

import android.app.Activity;

import com.elbevik.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): starts the backend stand-in, points the app at it and opens the
 * manifest's launcher activity under Robolectric, then prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend backend = AppRun.startBackend();
		try {
			Activity screen = AppRun.launch();
			System.out.println("== " + screen.getClass().getSimpleName() + " (backend on 127.0.0.1:" + backend.port() + ")");
			System.out.println(AppRun.screen(screen));
		} finally {
			backend.stop();
		}
	}
}
