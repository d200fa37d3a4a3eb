package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.android.common.util.Tools;
import com.elbevik.app.xxt.model.XxtGrowPathClass;

class VideoClickListener implements View.OnClickListener {
	private final FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter;
	private final XxtGrowPathClass data;

	VideoClickListener(FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter, XxtGrowPathClass xgpc) {
		this.adapter = adapter;
		this.data = xgpc;
	}

	@Override
	public void onClick(View v) {
		Tools.playVideo(adapter.context, data.getVideoUrl());
	}
}
