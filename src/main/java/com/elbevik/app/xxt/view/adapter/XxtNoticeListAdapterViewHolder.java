/*
 * Caches the title, content and date views of one notice-list row and keeps a reference to its
 * adapter.
 */
package com.elbevik.app.xxt.view.adapter;

import android.widget.TextView;

class XxtNoticeListAdapterViewHolder {
	TextView title;
	TextView content;
	TextView date;
	final XxtNoticeListAdapter adapter;
	XxtNoticeListAdapterViewHolder(XxtNoticeListAdapter xxtNoticeListAdapter) {
		adapter = xxtNoticeListAdapter;
	}
	
}
