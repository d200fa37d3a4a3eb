/*
 * Opens a person's space page from a feed item, choosing the page by whether the item's author is
 * the logged-in user. The logged-in user's code is read from the owner's shared preferences. Both
 * pages get the same three extras: author id, author name and the owner's class name.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathPersonalAct;

/**
 * Description 点击跳转个人空间页监听
 * 
 * 
 */
class FootMarkNewSchoolPersonalPageClickListener implements View.OnClickListener {
	private final XxtGrowPathSchool data;
	final FootMarkNewSchoolAdapter adapter;

	FootMarkNewSchoolPersonalPageClickListener(FootMarkNewSchoolAdapter adapter,
			XxtGrowPathSchool data) {
		this.adapter = adapter;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		// 自己的空间与他人的空间跳转不同页面
		if (data.getUserId().equals(
				UserPrefsHelper.getUserCode(adapter.owner.sharedPreferences))) {
			// Reached when the ids are equal; equals is called on the item's user id, so that id
			// must not be null.
			Intent intent = new Intent(adapter.context, XxtGrowPathMySelfAct.class);
			intent.putExtra("id", data.getUserId());
			intent.putExtra("name", data.getTruename());
			intent.putExtra("classname", adapter.owner.className);
			adapter.owner.mActivity.startActivity(intent);
		} else {
			Intent intent = new Intent(adapter.context,
					XxtGrowPathPersonalAct.class);
			intent.putExtra("id", data.getUserId());
			intent.putExtra("name", data.getTruename());
			intent.putExtra("classname", adapter.owner.className);
			adapter.owner.mActivity.startActivity(intent);
		}
	}
}
