package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elbevik.app.xxt.view.activity.ImageShowActivity;

import java.util.ArrayList;

class ImageListClickListener implements AdapterView.OnItemClickListener {
	private final FootMarkParentsSchoolAct activity;
	private final FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter;

	ImageListClickListener(FootMarkParentsSchoolAct activity, FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent = new Intent(activity.mActivity, ImageShowActivity.class);
		intent.putStringArrayListExtra("imagetupianquanbu", (ArrayList<String>) adapter.imageList);
		activity.mActivity.startActivity(intent);
	}
}
