/*
 * Holds a tile's title and icon views together with the adapter that created it, which is fixed at
 * construction.
 */
package com.elbevik.app.xxt.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MyTrendsTopViewHolder {

	TextView title;
	ImageView pics;
	final MyTrendsTopAdapter adapter;

	MyTrendsTopViewHolder(MyTrendsTopAdapter adapter) {
		this.adapter = adapter;
	}
}
