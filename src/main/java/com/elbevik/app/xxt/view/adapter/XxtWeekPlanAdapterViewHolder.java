/*
 * Holds the child views of one week plan row so they are looked up once per inflated row, plus the
 * adapter that made it.
 */
package com.elbevik.app.xxt.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class XxtWeekPlanAdapterViewHolder {

	TextView info, date, title, time;
	ImageView pics;
	View line1,line2;

	final XxtWeekPlanAdapter adapter;

	XxtWeekPlanAdapterViewHolder(XxtWeekPlanAdapter adapter) {
		this.adapter = adapter;
	}
}
