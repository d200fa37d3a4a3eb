/*
 * Toggles the soft keyboard for the comment dialog, reaching the fragment's editText through the
 * CommentDialogClickListener it was built with.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class EditFocusRunnable implements Runnable {
	final CommentDialogClickListener listener;

	EditFocusRunnable(CommentDialogClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) listener.adapter.fragment.editText
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
