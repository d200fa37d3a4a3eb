/*
 * Sends a like request for one school post unless the post is already marked liked, in which case
 * it only shows a toast. The request type is stored on the parent before the call and passed to
 * syncGet. The sync listener holds this row's handler, so a success reaches the right post.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.view.View;

import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;

class FootMarkParentsChildSchoolZanClickListener implements View.OnClickListener {

	final FootMarkParentsChildSchoolAdapter adapter;
	private final XxtGrowPathSchool data;
	private final Handler handler;

	FootMarkParentsChildSchoolZanClickListener(FootMarkParentsChildSchoolAdapter adapter,
			XxtGrowPathSchool xxtGrowPathSchool, Handler handler) {
		this.adapter = adapter;
		this.data = xxtGrowPathSchool;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		if ("1".equals(data.getIsZan())) {
			CustomToast.toastMessage(adapter.parent.mAppContext, "你已经赞过了", false);
		} else {
			adapter.parent.requestType = 1;
			// The target is this row's post. Query values are concatenated without URL encoding.
			String url = "http://i.school-app.example/xq/BZan" + "?" + "target=" + data.getId() + "&" + "category=" + "6" + "&school=" + adapter.parent.schoolCode + "&" + "usercode="
					+ adapter.parent.userCode;
			adapter.parent.syncGet(new FootMarkParentsChildSchoolZanSyncListener(this, handler), adapter.parent.requestType, url);
		}
	}
}
