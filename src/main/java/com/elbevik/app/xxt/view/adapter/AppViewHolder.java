/*
 * Holds the five views of one app list row so that getView can rebind a recycled row without
 * searching the layout again.
 */
package com.elbevik.app.xxt.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder {
	final AppAdapter adapter;
	ImageView icon;
	TextView title;
	TextView info;
	ImageView newApp;
	TextView deal;

	AppViewHolder(AppAdapter adapter) {
		this.adapter = adapter;
	}
}
