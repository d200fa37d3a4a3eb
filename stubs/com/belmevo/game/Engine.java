package com.belmevo.game;

/**
 * Stand-in for the native game engine: the library behind NativeUtil's native methods, which is
 * not in this tree and is not loaded. The engine's loop runs the Java message list once a frame,
 * and NativeUtil.nativeChangeScene arrives here (under Robolectric a shadow of NativeUtil forwards
 * it); the engine keeps the scene it was last told to show and does nothing more.
 */
public class Engine {
	private static String mScene;

	/** The engine starts with no scene. */
	public static synchronized void start() {
		mScene = null;
	}

	/** One frame of the engine's loop: the messages Java queued (start login, change scene). */
	public static void frame() {
		MessageList.Instance().runMessages();
	}

	public static synchronized void nativeChangeScene(String scene, int arg0, int arg1) {
		mScene = scene + " " + arg0 + " " + arg1;
	}

	/** The scene shown, as "name arg0 arg1", or null before the first change. */
	public static synchronized String getScene() {
		return mScene;
	}
}
