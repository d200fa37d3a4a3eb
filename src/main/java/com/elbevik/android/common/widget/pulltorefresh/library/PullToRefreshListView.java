package com.elbevik.android.common.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** A ListView, under a pull header, that refreshes when pulled at its top and, in Mode.BOTH, loads more when pulled at its bottom. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		// The pull header stands at position 0, so the rows' positions count from 1.
		listView.addHeaderView(new View(context), null, false);
		return listView;
	}
}
