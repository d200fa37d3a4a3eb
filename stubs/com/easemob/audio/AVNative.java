// Stand-in for the EaseMob IM SDK's com.easemob.audio.AVNative (the SDK is served by no package
// registry), the bridge to its native conference-audio engine. There is no native engine here:
// this keeps the registered rooms and reports register/unregister to each room's callback, so
// EMMediaConferenceCall runs; no sound is sent or played.
package com.easemob.audio;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AVNative {

	/** Status codes of this stand-in, passed to IGxStatusCallback.updateStatus. */
	public static final int STATUS_UNREGISTERED = 0;
	public static final int STATUS_REGISTERED = 1;
	public static final int STATUS_FULL_DUPLEX = 2;

	private static final String TAG = "AVNative";

	private final Map<String, IGxStatusCallback> rooms = new HashMap<String, IGxStatusCallback>();

	/**
	 * Registers this device in a media room on the conference server at ip:port with the given
	 * speech mode, key and role; the two last arguments are passed through unused.
	 */
	public synchronized void register(IGxStatusCallback callback, Context context, int port, String ip,
			int speechMode, String key, String room, short role, String extra, boolean flag) {
		Log.d(TAG, "register room " + room + " at " + ip + ":" + port + " role " + role + " mode " + speechMode);
		rooms.put(room, callback);
		callback.updateStatus(STATUS_REGISTERED);
	}

	/** Switches a registered room to full-duplex speech; an unknown room is ignored. */
	public synchronized void setFullDuplexSpeech(String room) {
		IGxStatusCallback callback = rooms.get(room);
		if (callback != null) {
			callback.updateStatus(STATUS_FULL_DUPLEX);
		}
	}

	/** Leaves a room; an unknown room is ignored. */
	public synchronized void unregister(String room) {
		IGxStatusCallback callback = rooms.remove(room);
		if (callback != null) {
			callback.updateStatus(STATUS_UNREGISTERED);
		}
	}
}
