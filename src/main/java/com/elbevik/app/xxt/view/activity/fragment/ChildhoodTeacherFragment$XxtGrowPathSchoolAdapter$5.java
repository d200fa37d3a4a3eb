package com.elbevik.app.xxt.view.activity.fragment;

import android.view.View;

import com.elbevik.android.common.util.Tools;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;

/**
 * Video of a school post: hands its URL to Tools.playVideo with the adapter's context.
 */
class ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$5 implements View.OnClickListener {
	final ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter adapter;
	private final XxtGrowPathSchool entity;

	ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$5(ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter adapter,
			XxtGrowPathSchool entity) {
		this.adapter = adapter;
		this.entity = entity;
	}

	public void onClick(View v) {
		Tools.playVideo(adapter.context, entity.getVideoUrl());
	}
}
