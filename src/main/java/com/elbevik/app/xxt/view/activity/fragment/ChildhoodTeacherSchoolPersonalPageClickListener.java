/*
 * Click handler on a poster's avatar that picks the own-profile or the other-profile screen by
 * comparing the post's user id with the stored user code.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathPersonalAct;

/**
 * Poster's avatar: the signed-in user's own posts open XxtGrowPathMySelfAct, others
 * XxtGrowPathPersonalAct, both with id, name and classname.
 */
class ChildhoodTeacherSchoolPersonalPageClickListener implements View.OnClickListener {
	final ChildhoodTeacherSchoolAdapter adapter;
	private final XxtGrowPathSchool entity;

	ChildhoodTeacherSchoolPersonalPageClickListener(ChildhoodTeacherSchoolAdapter adapter,
			XxtGrowPathSchool entity) {
		this.adapter = adapter;
		this.entity = entity;
	}

	public void onClick(View v) {
		Intent intent;
		// equals is called on getUserId, so a post with no user id throws NullPointerException;
		// the user code is read from mPreferences on every click.
		if (entity.getUserId().equals(UserPrefsHelper.getUserCode(adapter.fragment.mPreferences))) {
			intent = new Intent(adapter.context, XxtGrowPathMySelfAct.class);
		} else {
			intent = new Intent(adapter.context, XxtGrowPathPersonalAct.class);
		}
		// Unlike the comment screen, "id" here is the poster's user id, not the post id.
		intent.putExtra("id", entity.getUserId());
		intent.putExtra("name", entity.getTruename());
		intent.putExtra("classname", adapter.fragment.className);
		adapter.fragment.mActivity.startActivity(intent);
	}
}
