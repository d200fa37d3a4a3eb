package com.elbevik.app.xxt.view.adapter;

import com.elbevik.android.common.listener.OnDialogExitListener;

/**
 * Confirmation callback for deleting one photo: it keeps the row position and photo index from the
 * long press, and when the user confirms, onSureExit starts a background thread to perform the
 * removal. The outer field gives that thread a path back to the adapter.
 */
class XxtNewOriginalityShufaAdapterDeleteListener extends OnDialogExitListener {
	final XxtNewOriginalityShufaAdapterItemLongClickListener outer;
	private final int position;
	private final int index;
	XxtNewOriginalityShufaAdapterDeleteListener(
			XxtNewOriginalityShufaAdapterItemLongClickListener xxtNewOriginalityShufaAdapterItemLongClickListener, int i, int j) {
		outer = xxtNewOriginalityShufaAdapterItemLongClickListener;
		position = i;
		index = j;
	}

	@Override
	public void onSureExit() {
		// The request runs on its own Thread, so the dialog callback returns immediately.
		XxtNewOriginalityShufaAdapterDeleteThread rst = new XxtNewOriginalityShufaAdapterDeleteThread(this,position,index);
		rst.start();
	}
}
