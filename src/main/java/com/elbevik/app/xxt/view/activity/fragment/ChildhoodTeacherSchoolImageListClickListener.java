package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elbevik.app.xxt.view.activity.ImageShowActivity;

import java.util.ArrayList;

/**
 * Photo grid of a school post: sends the photos of its own row, copied from the adapter's
 * imageList when the row is bound; the tapped position is not sent.
 */
class ChildhoodTeacherSchoolImageListClickListener implements AdapterView.OnItemClickListener {
	final ChildhoodTeacherSchoolAdapter adapter;
	private final ArrayList<String> images;

	ChildhoodTeacherSchoolImageListClickListener(ChildhoodTeacherSchoolAdapter adapter) {
		this.adapter = adapter;
		this.images = new ArrayList<String>(adapter.imageList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(adapter.fragment.mActivity, ImageShowActivity.class);
		intent.putStringArrayListExtra("imagetupianquanbu", images);
		adapter.fragment.mActivity.startActivity(intent);
	}
}
