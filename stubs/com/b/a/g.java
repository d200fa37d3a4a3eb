// Stand-in for com.b.a.g, the obfuscated name of a page-statistics agent (served by no package
// registry), as BaseTabActivity calls it. It is the same agent as com.analytics.agent.StatsAgent,
// so it hands over to that stand-in:
//   g.a(String)  - page start        g.b(String)  - page end
//   g.b(Context) - resume            g.a(Context) - pause
package com.b.a;

import android.content.Context;

import com.analytics.agent.StatsAgent;

public class g {

	private g() {
	}

	public static void a(String page) {
		StatsAgent.onPageStart(page);
	}

	public static void b(String page) {
		StatsAgent.onPageEnd(page);
	}

	public static void b(Context context) {
		StatsAgent.onResume(context);
	}

	public static void a(Context context) {
		StatsAgent.onPause(context);
	}
}
