package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Switches the comment dialog between the keyboard (fragment.index 0) and the expression picker
 * (index 1); going back to the keyboard brings it up 500 ms later ($11$6$1).
 */
class ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$11$6 implements View.OnClickListener {
	final ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$11 outer;

	ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$11$6(ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$11 outer) {
		this.outer = outer;
	}

	public void onClick(View v) {
		ChildhoodTeacherFragment fragment = outer.adapter.fragment;
		if (fragment.index == 0) {
			fragment.viewpager.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) fragment.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.RESULT_SHOWN);
			fragment.index = 1;
		} else {
			fragment.viewpager.setVisibility(View.GONE);
			new Handler().postDelayed(new ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$11$6$1(this), 500);
			fragment.index = 0;
		}
	}
}
