package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.android.common.util.Tools;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;

/**
 * Description 点击视频监听
 * 
 */
class FootMarkNewAct$XxtGrowPathSchoolAdapter$5 implements View.OnClickListener {
	private final XxtGrowPathSchool data;
	final FootMarkNewAct$XxtGrowPathSchoolAdapter adapter;

	FootMarkNewAct$XxtGrowPathSchoolAdapter$5(FootMarkNewAct$XxtGrowPathSchoolAdapter adapter, XxtGrowPathSchool data) {
		this.adapter = adapter;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		// The video URL is read from the row data at click time and passed to Tools.playVideo with
		// the adapter context.
		Tools.playVideo(adapter.context, data.getVideoUrl());
	}
}
