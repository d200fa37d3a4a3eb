/*
 * Caches the four child views of one learning row so getView can rebind them without repeated
 * lookups, and keeps a reference to its adapter.
 */
package com.elbevik.app.xxt.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class XxtLearnAppAdapterViewHolder {
	TextView title;
	TextView info;
	TextView useNumber;
	ImageView pics;
	final XxtLearnAppAdapter adapter;
	XxtLearnAppAdapterViewHolder(XxtLearnAppAdapter xxtLearnAppAdapter) {
		adapter = xxtLearnAppAdapter;
	}

}
