/*
 * Caches the child views of one parent-side week plan row so each is found once per inflated row,
 * and keeps its creating adapter.
 */
package com.elbevik.app.xxt.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class XxtWeekPlanParentsAdapterViewHolder {

	TextView info, date, title, time;
	ImageView pics;
	View line1,line2;

	final XxtWeekPlanParentsAdapter adapter;

	XxtWeekPlanParentsAdapterViewHolder(
			XxtWeekPlanParentsAdapter adapter) {
		this.adapter = adapter;
	}
}
