package com.elbevik.android.common.widget.timeselect;

import android.app.Activity;
import android.util.DisplayMetrics;

/** The size of the screen an activity is shown on, read once when made. */
public class ScreenInfo {

	private final int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
	}

	/** @return the screen height in pixels */
	public int getHeight() {
		return height;
	}
}
