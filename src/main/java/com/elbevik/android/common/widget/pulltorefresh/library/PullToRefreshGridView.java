package com.elbevik.android.common.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/** A GridView that refreshes when pulled at its top and, in Mode.BOTH, loads more when pulled at its bottom. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		gridView.setId(android.R.id.list);
		return gridView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return isListAtStart(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isListAtEnd(getRefreshableView());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
