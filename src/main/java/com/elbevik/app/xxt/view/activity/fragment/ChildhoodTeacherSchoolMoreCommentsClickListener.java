/*
 * Click handler that opens XxtGrowPathCommentAct for one post, copying the fields of the bound
 * XxtGrowPathSchool into intent extras.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.view.activity.XxtGrowPathCommentAct;

/**
 * "More" under five or more comments: opens the comment screen for the post with the extras that
 * XxtGrowPathCommentAct reads.
 */
class ChildhoodTeacherSchoolMoreCommentsClickListener implements View.OnClickListener {
	final ChildhoodTeacherSchoolAdapter adapter;
	private final XxtGrowPathSchool entity;

	ChildhoodTeacherSchoolMoreCommentsClickListener(ChildhoodTeacherSchoolAdapter adapter,
			XxtGrowPathSchool entity) {
		this.adapter = adapter;
		this.entity = entity;
	}

	public void onClick(View v) {
		// The intent is built with adapter.context but started from fragment.mActivity.
		Intent intent = new Intent(adapter.context, XxtGrowPathCommentAct.class);
		// Here "id" carries the post id, while the avatar listener sends the poster's user id
		// under the same key.
		intent.putExtra("id", entity.getId());
		intent.putExtra("name", entity.getTruename());
		intent.putExtra("content", entity.getContext());
		intent.putExtra("date", entity.getCreateDateString());
		intent.putExtra("likeCount", entity.getGoodCount());
		intent.putExtra("photoUrl", entity.getPhotoUrl());
		intent.putExtra("videoPlayUrl", entity.getVideoUrl());
		intent.putExtra("soundPlayUrl", entity.getSoundUrl());
		intent.putExtra("isZan", entity.getIsZan());
		// Keys are plain strings such as "useId", so a key spelled differently in the receiving
		// screen is not caught at compile time.
		intent.putExtra("useId", entity.getUserId());
		intent.putExtra("avatar", entity.getAvatar());
		adapter.fragment.mActivity.startActivity(intent);
	}
}
