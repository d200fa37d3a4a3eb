/*
 * Opens the image viewer with every photo URL from the grid that was tapped. The URLs are read
 * back from the grid's own adapter, and each is cast to String. The grid must therefore be backed
 * by an adapter whose items are URL strings.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elbevik.app.xxt.view.activity.ImageShowActivity;

import java.util.ArrayList;

/**
 * Description 点击图片列表监听
 *
 *
 */
class FootMarkNewSchoolImageListClickListener implements AdapterView.OnItemClickListener {
	final FootMarkNewSchoolAdapter adapter;

	FootMarkNewSchoolImageListClickListener(FootMarkNewSchoolAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(adapter.owner.mActivity,
				ImageShowActivity.class);
		// The whole list of the tapped grid's post is sent and the tapped position is ignored.
		ArrayList<String> photos = new ArrayList<String>();
		for (int i = 0; i < parent.getCount(); i++) {
			photos.add((String) parent.getItemAtPosition(i));
		}
		// The key differs from the single-photo listener's "photoUrl", so the viewer must read
		// this key to get the list.
		intent.putStringArrayListExtra("imagetupianquanbu", photos);
		adapter.owner.mActivity.startActivity(intent);
	}
}
