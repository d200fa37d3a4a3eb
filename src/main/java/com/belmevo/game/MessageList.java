/*
 * Queue of Android Message objects that other code fills under a lock and runMessages later
 * drains, dispatching each message by its what code.
 */
package com.belmevo.game;

import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MessageList {
	public static MessageList mInstance = null;

	private List<Message> mArray = new ArrayList<Message>();

	public static MessageList Instance() {

		if (mInstance == null) {
			mInstance = new MessageList();
		}

		return mInstance;
	}

	public void addMessage(Message msg) {
		synchronized (this) {
			mArray.add(msg);
		}
	}

	public void runMessages() {
		Object[] array;
		synchronized (this) {
			// Copying and clearing happen under the lock, but handling happens outside it, so
			// handlers can queue new messages that wait for the next call.
			array = mArray.toArray();
			mArray.clear();
		}

		for (int i = 0; i < array.length; i++)
			handleMessage((Message)array[i]);
	}
	
	public void handleMessage(Message msg) {
		// The codes match NativeUtil: 0 starts the server fetch and 1 changes the native scene;
		// other codes are ignored.
		switch (msg.what) {
		case 0: {
			// The system property game.http.base points the fetch at another server.
			Game.Instance().reqGameServerInfo(System.getProperty("game.http.base", "http://community.game.example"));
			break;
		}
		case 1: {
			Log.d("NativeUtil2", "Thread id is :" + Thread.currentThread().getId());
			NativeUtil.nativeChangeScene("world_scene", msg.arg1, msg.arg2);
			break;
		}
		}
	}
}
