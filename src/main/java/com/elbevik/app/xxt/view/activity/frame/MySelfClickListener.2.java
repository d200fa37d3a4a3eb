package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;

class MySelfClickListener implements View.OnClickListener {
	private final FootMarkParentsSchoolAct activity;

	MySelfClickListener(FootMarkParentsSchoolAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(activity.mActivity, XxtGrowPathMySelfAct.class);
		intent.putExtra("classname", activity.className);
		activity.mActivity.startActivity(intent);
	}
}
