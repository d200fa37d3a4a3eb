/*
 * Posted 500 ms after the expression toggle hides the picker, it reaches editText through
 * toggleListener.outer.adapter.fragment.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Brings the keyboard back for the comment box after the expression picker was hidden.
 */
class ChildhoodTeacherSchoolExpressionKeyboardRunnable implements Runnable {
	final ChildhoodTeacherSchoolExpressionToggleClickListener toggleListener;

	ChildhoodTeacherSchoolExpressionKeyboardRunnable(ChildhoodTeacherSchoolExpressionToggleClickListener toggleListener) {
		this.toggleListener = toggleListener;
	}

	public void run() {
		InputMethodManager imm = (InputMethodManager) toggleListener.outer.adapter.fragment.editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggling brings the keyboard back only if it is hidden when this runs; a keyboard that
		// is showing would be hidden.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
