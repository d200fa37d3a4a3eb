package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Brings the keyboard back for the comment box after the expression picker was hidden.
 */
class ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$11$6$1 implements Runnable {
	final ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$11$6 toggleListener;

	ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$11$6$1(ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$11$6 toggleListener) {
		this.toggleListener = toggleListener;
	}

	public void run() {
		InputMethodManager imm = (InputMethodManager) toggleListener.outer.adapter.fragment.editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.RESULT_SHOWN);
	}
}
