package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Switches the comment dialog between the keyboard (fragment.index 0) and the expression picker
 * (index 1); going back to the keyboard brings it up 500 ms later (ChildhoodTeacherSchoolExpressionKeyboardRunnable).
 */
class ChildhoodTeacherSchoolExpressionToggleClickListener implements View.OnClickListener {
	final ChildhoodTeacherSchoolCommentClickListener outer;

	ChildhoodTeacherSchoolExpressionToggleClickListener(ChildhoodTeacherSchoolCommentClickListener outer) {
		this.outer = outer;
	}

	public void onClick(View v) {
		ChildhoodTeacherFragment fragment = outer.adapter.fragment;
		if (fragment.index == 0) {
			fragment.viewpager.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) fragment.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			fragment.index = 1;
		} else {
			fragment.viewpager.setVisibility(View.GONE);
			new Handler().postDelayed(new ChildhoodTeacherSchoolExpressionKeyboardRunnable(this), 500);
			fragment.index = 0;
		}
	}
}
