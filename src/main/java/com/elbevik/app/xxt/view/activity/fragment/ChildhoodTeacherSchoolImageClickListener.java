package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.view.activity.ImageShowActivity;

/**
 * Single photo of a school post: shows that one photo URL. The grid click (ChildhoodTeacherSchoolImageListClickListener) sends the whole
 * image list instead.
 */
class ChildhoodTeacherSchoolImageClickListener implements View.OnClickListener {
	final ChildhoodTeacherSchoolAdapter adapter;
	private final XxtGrowPathSchool entity;

	ChildhoodTeacherSchoolImageClickListener(ChildhoodTeacherSchoolAdapter adapter,
			XxtGrowPathSchool entity) {
		this.adapter = adapter;
		this.entity = entity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(adapter.fragment.mActivity, ImageShowActivity.class);
		intent.putExtra("photoUrl", entity.getPhotoUrl());
		adapter.fragment.mActivity.startActivity(intent);
	}
}
