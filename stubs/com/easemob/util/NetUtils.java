// Stand-in for the EaseMob IM SDK's com.easemob.util.NetUtils (the SDK is served by no package
// registry): asks the platform's ConnectivityManager whether a network is up.
package com.easemob.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	private NetUtils() {
	}

	/** True when the active network is connected; false without one or without the service. */
	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
