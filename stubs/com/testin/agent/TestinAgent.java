// Stand-in for the Testin crash-reporting agent com.testin.agent.TestinAgent (served by no package
// registry). Instead of sending reports to Testin's server it logs, with the user info the app
// set, which activity starts and stops.
package com.testin.agent;

import android.app.Activity;
import android.util.Log;

public class TestinAgent {

	private static final String TAG = "TestinAgent";

	private static String userInfo = "";

	private TestinAgent() {
	}

	/** A text naming the user, attached to what is reported from now on. */
	public static synchronized void setUserInfo(String info) {
		userInfo = info == null ? "" : info;
	}

	public static synchronized void onStart(Activity activity) {
		Log.d(TAG, "start " + activity.getClass().getSimpleName() + " [" + userInfo + "]");
	}

	public static synchronized void onStop(Activity activity) {
		Log.d(TAG, "stop " + activity.getClass().getSimpleName() + " [" + userInfo + "]");
	}
}
