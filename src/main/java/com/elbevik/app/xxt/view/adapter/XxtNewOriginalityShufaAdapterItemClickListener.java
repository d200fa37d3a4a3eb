/*
 * Click handler for one row's photo grid: it keeps the row position fixed at bind time and passes
 * it, with the clicked grid item position, to the adapter's goDetail to open the image pager.
 */
package com.elbevik.app.xxt.view.adapter;

import android.view.View;
import android.widget.AdapterView;

class XxtNewOriginalityShufaAdapterItemClickListener implements AdapterView.OnItemClickListener {
	final XxtNewOriginalityShufaAdapter adapter;
	private final int position;
	XxtNewOriginalityShufaAdapterItemClickListener(XxtNewOriginalityShufaAdapter xxtNewOriginalityShufaAdapter, int i) {
		adapter = xxtNewOriginalityShufaAdapter;
		position = i;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		adapter.goDetail(position, arg2);

	}
}
