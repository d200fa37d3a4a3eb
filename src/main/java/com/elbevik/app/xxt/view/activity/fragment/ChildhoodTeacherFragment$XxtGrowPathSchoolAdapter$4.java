package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elbevik.app.xxt.view.activity.ImageShowActivity;

import java.util.ArrayList;

/**
 * Photo grid of a school post: sends the adapter's imageList, the photos of the last multi-photo
 * row bound; the tapped position is not sent.
 */
class ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$4 implements AdapterView.OnItemClickListener {
	final ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter adapter;

	ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$4(ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(adapter.fragment.mActivity, ImageShowActivity.class);
		intent.putStringArrayListExtra("imagetupianquanbu", (ArrayList<String>) adapter.imageList);
		adapter.fragment.mActivity.startActivity(intent);
	}
}
