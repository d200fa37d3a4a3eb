/*
 * Starts video playback for one feed item by handing the item's video URL and the adapter's
 * context to the shared Tools helper.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.android.common.util.Tools;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;

/**
 * Description 点击视频监听
 * 
 */
class FootMarkNewSchoolVideoClickListener implements View.OnClickListener {
	private final XxtGrowPathSchool data;
	final FootMarkNewSchoolAdapter adapter;

	FootMarkNewSchoolVideoClickListener(FootMarkNewSchoolAdapter adapter, XxtGrowPathSchool data) {
		this.adapter = adapter;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		Tools.playVideo(adapter.context, data.getVideoUrl());
	}
}
