// Stand-in for Tencent's XG push SDK class com.tencent.android.tpush.XGPushConfig (served by no
// package registry). No push service runs in this build: the token a device gets on registering
// (XGPushManager.registerPush) is made and kept on the device, in the app's preferences.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {

	static final String PREFS = "xg_push";
	static final String KEY_TOKEN = "token";

	private XGPushConfig() {
	}

	/** This device's push token, or "" while it is not registered. */
	public static String getToken(Context context) {
		return prefs(context).getString(KEY_TOKEN, "");
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
