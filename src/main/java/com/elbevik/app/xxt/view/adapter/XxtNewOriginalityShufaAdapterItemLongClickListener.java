/*
 * Long-press handler for one row's photo grid: when the adapter's isMySelf flag is set it shows a
 * confirmation dialog. The dialog's listener carries the row position and the pressed photo index
 * into the delete flow.
 */
package com.elbevik.app.xxt.view.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.elbevik.android.common.listener.OnDialogExitListener;
import com.elbevik.app.xxt.util.ChatUtils;

class XxtNewOriginalityShufaAdapterItemLongClickListener implements
		AdapterView.OnItemLongClickListener {
	final XxtNewOriginalityShufaAdapter adapter;
	private final int position;
	XxtNewOriginalityShufaAdapterItemLongClickListener(XxtNewOriginalityShufaAdapter xxtNewOriginalityShufaAdapter, int i) {
		adapter = xxtNewOriginalityShufaAdapter;
		position = i;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// When isMySelf is false, nothing is shown, but the press is still consumed.
		if (adapter.isMySelf != false) {
			OnDialogExitListener ode = new XxtNewOriginalityShufaAdapterDeleteListener(this, position, arg2);
			// The adapter's context is cast to Activity, so the adapter must be built with an
			// Activity context for this cast to succeed.
			ChatUtils.showConfirmDialog(ode, (Activity)adapter.context, "是否删除该照片");
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}


}
