// Stand-in for Tencent's XG push SDK class com.tencent.android.tpush.XGPushManager (served by no
// package registry). No push service runs in this build. Registering gives the device a token
// (read with XGPushConfig.getToken), unregistering takes it away. The app asks, when an activity
// starts, whether it was opened by tapping a push notification: here that is an activity whose
// intent carries EXTRA_FROM_PUSH (what a push notification's intent would carry).
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {

	/** Boolean extra marking an intent as opened from a push notification. */
	public static final String EXTRA_FROM_PUSH = "com.tencent.android.tpush.from_push";

	private static final String TAG = "XGPushManager";

	private XGPushManager() {
	}

	/** Registers the device for push messages; it keeps the token it already has. */
	public static synchronized void registerPush(Context context) {
		if (XGPushConfig.getToken(context).length() == 0) {
			String token = UUID.randomUUID().toString().replace("-", "");
			XGPushConfig.prefs(context).edit().putString(XGPushConfig.KEY_TOKEN, token).commit();
			Log.d(TAG, "registered, token " + token);
		}
	}

	/** Unregisters the device: it gets no push messages and has no token. */
	public static synchronized void unregisterPush(Context context) {
		XGPushConfig.prefs(context).edit().remove(XGPushConfig.KEY_TOKEN).commit();
		Log.d(TAG, "unregistered");
	}

	/**
	 * The activity's intent when it was opened from a push notification, else null. The mark is
	 * taken off, so a later restart of the same activity is not counted again.
	 */
	public static Intent onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null || !intent.getBooleanExtra(EXTRA_FROM_PUSH, false)) {
			return null;
		}
		intent.removeExtra(EXTRA_FROM_PUSH);
		Log.d(TAG, activity.getClass().getSimpleName() + " opened from a push notification");
		return intent;
	}

	public static void onActivityStoped(Activity activity) {
		Log.d(TAG, activity.getClass().getSimpleName() + " stopped");
	}
}
