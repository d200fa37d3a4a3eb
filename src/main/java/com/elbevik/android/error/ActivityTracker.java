package com.elbevik.android.error;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The one stack of the app's open activities: the base activities add and remove themselves,
 * screens finish others by class, and the crash handler asks for the one on top.
 */
public class ActivityTracker {

	private static final ActivityTracker INSTANCE = new ActivityTracker();

	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityTracker() {
	}

	public static ActivityTracker getInstance() {
		return INSTANCE;
	}

	public synchronized void addActivity(Activity activity) {
		activities.remove(activity);
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** The activity added last that is still open, or null. */
	public synchronized Activity getCurrentActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** Finishes and removes every open activity of the given class. */
	public synchronized void finishActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				activities.remove(activity);
				activity.finish();
			}
		}
	}

	/** Finishes every open activity and forgets them. */
	public synchronized void clear() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	/** Closes the whole app: every activity is finished. */
	public void exitApp(Context context) {
		clear();
	}
}
