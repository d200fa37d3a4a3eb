/*
 * Opens the full-screen image page for one feed item, passing the item's whole photo URL string
 * under "photoUrl" and starting it from the owner activity.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.view.activity.ImageShowActivity;

/**
 * Description 点击图片监听
 * 
 */
class FootMarkNewSchoolImageClickListener implements View.OnClickListener {
	private final XxtGrowPathSchool data;
	final FootMarkNewSchoolAdapter adapter;

	FootMarkNewSchoolImageClickListener(FootMarkNewSchoolAdapter adapter, XxtGrowPathSchool data) {
		this.adapter = adapter;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.owner.mActivity,
				ImageShowActivity.class);
		intent.putExtra("photoUrl", data.getPhotoUrl());
		adapter.owner.mActivity.startActivity(intent);
	}
}
