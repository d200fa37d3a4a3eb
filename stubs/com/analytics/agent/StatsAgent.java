// Stand-in for a page-statistics (analytics) agent, com.analytics.agent.StatsAgent, served by no
// package registry. The app also calls the same agent as com.stats.agent.PageTracker and as the
// obfuscated com.b.a.g; both hand over to this class. Instead of reporting to an analytics server
// it logs each page's and each session's time on screen.
package com.analytics.agent;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatsAgent {

	private static final String TAG = "StatsAgent";

	private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
	private static final Map<String, Long> sessionStarts = new HashMap<String, Long>();

	private StatsAgent() {
	}

	public static synchronized void onPageStart(String page) {
		pageStarts.put(page, SystemClock.elapsedRealtime());
	}

	/** Logs the time since the page's onPageStart; a page never started is logged as such. */
	public static synchronized void onPageEnd(String page) {
		Long start = pageStarts.remove(page);
		if (start == null) {
			Log.d(TAG, "page " + page + " ended without a start");
		} else {
			Log.d(TAG, "page " + page + " shown " + (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}

	public static synchronized void onResume(Context context) {
		sessionStarts.put(context.getClass().getName(), SystemClock.elapsedRealtime());
	}

	/** Logs the time since the same context's onResume. */
	public static synchronized void onPause(Context context) {
		String name = context.getClass().getName();
		Long start = sessionStarts.remove(name);
		if (start == null) {
			Log.d(TAG, name + " paused without a resume");
		} else {
			Log.d(TAG, name + " resumed for " + (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}
}
