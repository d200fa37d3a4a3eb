package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.view.activity.ImageShowActivity;

class ImageClickListener implements View.OnClickListener {
	private final FootMarkParentsSchoolAct activity;
	private final XxtGrowPathClass data;

	ImageClickListener(FootMarkParentsSchoolAct activity, XxtGrowPathClass xgpc) {
		this.activity = activity;
		this.data = xgpc;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.mActivity, ImageShowActivity.class);
		intent.putExtra("photoUrl", data.getPhotoUrl());
		activity.mActivity.startActivity(intent);
	}
}
