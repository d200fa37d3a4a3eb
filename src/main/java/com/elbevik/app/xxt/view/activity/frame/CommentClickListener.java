package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.view.activity.XxtGrowPathCommentAct;

class CommentClickListener implements View.OnClickListener {
	private final FootMarkParentsSchoolAct activity;
	private final FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter;
	private final XxtGrowPathClass data;

	CommentClickListener(FootMarkParentsSchoolAct activity, FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter,
			XxtGrowPathClass xgpc) {
		this.activity = activity;
		this.adapter = adapter;
		this.data = xgpc;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, XxtGrowPathCommentAct.class);
		intent.putExtra("id", data.getId());
		intent.putExtra("name", data.getTruename());
		intent.putExtra("content", data.getContext());
		intent.putExtra("date", data.getCreateDateString());

		intent.putExtra("likeCount", data.getGoodCount());
		intent.putExtra("photoUrl", data.getPhotoUrl());
		intent.putExtra("videoPlayUrl", data.getVideoUrl());
		intent.putExtra("soundPlayUrl", data.getSoundUrl());
		intent.putExtra("isZan", data.getIsZan());
		intent.putExtra("useId", data.getUserId());
		intent.putExtra("avatar", data.getAvatar());
		activity.mActivity.startActivity(intent);
	}
}
