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
class FootMarkNewAct$XxtGrowPathSchoolAdapter$4 implements AdapterView.OnItemClickListener {
	final FootMarkNewAct$XxtGrowPathSchoolAdapter adapter;

	FootMarkNewAct$XxtGrowPathSchoolAdapter$4(FootMarkNewAct$XxtGrowPathSchoolAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(adapter.owner.mActivity,
				ImageShowActivity.class);
		// The raw cast needs adapter.imageList to be an ArrayList of strings at runtime, or it
		// throws ClassCastException. The whole list is sent and the tapped position is ignored.
		intent.putStringArrayListExtra("imagetupianquanbu", (ArrayList) adapter.imageList);
		adapter.owner.mActivity.startActivity(intent);
	}
}
