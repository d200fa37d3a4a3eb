package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;

/**
 * Header avatar of row 0: opens the user's own path screen with only the class name, as the class
 * feed's MySelfClickListener does.
 */
class ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$2 implements View.OnClickListener {
	final ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter adapter;

	ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$2(ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		Intent intent = new Intent(adapter.fragment.mActivity, XxtGrowPathMySelfAct.class);
		intent.putExtra("classname", adapter.fragment.className);
		adapter.fragment.mActivity.startActivity(intent);
	}
}
