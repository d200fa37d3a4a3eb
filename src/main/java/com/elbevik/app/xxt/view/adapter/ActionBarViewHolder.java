/*
 * Caches the title and image views of one action bar grid cell so that a recycled cell skips
 * findViewById.
 */
package com.elbevik.app.xxt.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ActionBarViewHolder {
	final ActionBarAdapter adapter;
	TextView title;
	ImageView pics;

	ActionBarViewHolder(ActionBarAdapter adapter) {
		this.adapter = adapter;
	}
}
