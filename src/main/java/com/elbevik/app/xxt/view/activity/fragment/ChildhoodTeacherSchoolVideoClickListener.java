package com.elbevik.app.xxt.view.activity.fragment;

import android.view.View;

import com.elbevik.android.common.util.Tools;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;

/**
 * Video of a school post: hands its URL to Tools.playVideo with the adapter's context.
 */
class ChildhoodTeacherSchoolVideoClickListener implements View.OnClickListener {
	final ChildhoodTeacherSchoolAdapter adapter;
	private final XxtGrowPathSchool entity;

	ChildhoodTeacherSchoolVideoClickListener(ChildhoodTeacherSchoolAdapter adapter,
			XxtGrowPathSchool entity) {
		this.adapter = adapter;
		this.entity = entity;
	}

	public void onClick(View v) {
		Tools.playVideo(adapter.context, entity.getVideoUrl());
	}
}
