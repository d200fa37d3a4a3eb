/*
 * Handles a tap on a row's comment icon: it records the entry's id on the fragment, flips that
 * entry's comment box and closes the box on every other entry.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;

class ChildhoodTeacherSchoolDiscussToggleClickListener implements OnClickListener {
	final ChildhoodTeacherSchoolAdapter adapter;
	private final XxtGrowPathSchool entity;

	ChildhoodTeacherSchoolDiscussToggleClickListener(ChildhoodTeacherSchoolAdapter adapter,
			XxtGrowPathSchool entity) {
		this.adapter = adapter;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		adapter.fragment.id = entity.getId();
		entity.setShowDiscuss(!entity.isShowDiscuss());

		// 收起其他条目的评论框
		for (XxtGrowPathSchool s : adapter.datas) {
			if (s.getId() != entity.getId()) {
				s.setShowDiscuss(false);
			}
		}

		// Needed because getView reads each entry's flag to set the comment box visibility.
		adapter.notifyDataSetChanged();
	}
}
