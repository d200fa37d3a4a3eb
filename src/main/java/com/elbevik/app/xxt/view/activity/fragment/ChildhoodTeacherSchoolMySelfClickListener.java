package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;

/**
 * Header avatar of row 0: opens the user's own path screen with only the class name, as the class
 * feed's MySelfClickListener does.
 */
class ChildhoodTeacherSchoolMySelfClickListener implements View.OnClickListener {
	final ChildhoodTeacherSchoolAdapter adapter;

	ChildhoodTeacherSchoolMySelfClickListener(ChildhoodTeacherSchoolAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		Intent intent = new Intent(adapter.fragment.mActivity, XxtGrowPathMySelfAct.class);
		intent.putExtra("classname", adapter.fragment.className);
		adapter.fragment.mActivity.startActivity(intent);
	}
}
