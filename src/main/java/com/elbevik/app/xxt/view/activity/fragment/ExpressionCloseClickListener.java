/*
 * Close area of the comment dialog: it dismisses the fragment's dialog only while the adapter's
 * isHide is 1, and any other value leaves the dialog open.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.view.View;
import android.view.View.OnClickListener;

class ExpressionCloseClickListener implements OnClickListener {
	final CommentDialogClickListener listener;

	ExpressionCloseClickListener(CommentDialogClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View arg0) {
		if (listener.adapter.isHide == 1) {
			listener.adapter.fragment.dialog.dismiss();
		}
	}
}
