/*
 * Records the clicked item's id on the owner page and flips that item's comment-box flag. It then
 * clears the flag on every item whose id compares unequal and redraws the list so the rows pick up
 * the flags.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;

/**
 * Description 点击切换评论版块显示跟隐藏监听
 * 
 * 
 */
class FootMarkNewSchoolDiscussToggleClickListener implements View.OnClickListener {
	private final XxtGrowPathSchool data;
	final FootMarkNewSchoolAdapter adapter;

	FootMarkNewSchoolDiscussToggleClickListener(FootMarkNewSchoolAdapter adapter,
			XxtGrowPathSchool data) {
		this.adapter = adapter;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		adapter.owner.id = data.getId();
		data.setShowDiscuss(!data.isShowDiscuss());
		// 收起其他条目的评论版块
		for (XxtGrowPathSchool data2 : adapter.datas) {
			if (data2.getId() != data.getId()) {
				data2.setShowDiscuss(false);
			}
		}
		// Rows read showDiscuss only when they are rebound, so without this the comment boxes on
		// screen would not change.
		adapter.notifyDataSetChanged();
	}
}
