// Stand-in for com.stats.agent.PageTracker, a page-statistics agent served by no package
// registry. It is the same agent as com.analytics.agent.StatsAgent under another name, so it hands
// over to that stand-in.
package com.stats.agent;

import com.analytics.agent.StatsAgent;

public class PageTracker {

	private PageTracker() {
	}

	public static void onPageStart(String page) {
		StatsAgent.onPageStart(page);
	}

	public static void onPageEnd(String page) {
		StatsAgent.onPageEnd(page);
	}
}
