// Stand-in for the EaseMob IM SDK's com.easemob.util.EMLog (the SDK is served by no package
// registry): the SDK's log helper, written here over android.util.Log.
package com.easemob.util;

import android.util.Log;

public class EMLog {

	private EMLog() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
