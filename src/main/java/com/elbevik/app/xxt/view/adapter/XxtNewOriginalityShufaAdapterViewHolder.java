/*
 * Caches a photo row's date label and photo grid so a recycled view can be rebound without looking
 * them up again, and keeps a reference to the adapter.
 */
package com.elbevik.app.xxt.view.adapter;

import android.widget.TextView;

import com.elbevik.android.common.widget.CustomGridView;

class XxtNewOriginalityShufaAdapterViewHolder {
	TextView date;
	CustomGridView picsCustomGridView;
	final XxtNewOriginalityShufaAdapter adapter;
	XxtNewOriginalityShufaAdapterViewHolder(XxtNewOriginalityShufaAdapter xxtNewOriginalityShufaAdapter) {
		adapter = xxtNewOriginalityShufaAdapter;
	}
}
