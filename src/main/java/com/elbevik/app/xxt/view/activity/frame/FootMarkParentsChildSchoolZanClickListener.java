package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.view.View;

import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;

/**
 * Like button for a school item. An item already marked "1" only shows a toast and sends no
 * request.
 */
class FootMarkParentsChildSchoolZanClickListener implements View.OnClickListener {

	final FootMarkParentsChildSchoolAdapter this$1;
	private final XxtGrowPathSchool val$data;
	private final Handler val$handler;

	FootMarkParentsChildSchoolZanClickListener(FootMarkParentsChildSchoolAdapter adapter,
			XxtGrowPathSchool xxtGrowPathSchool, Handler handler) {
		this$1 = adapter;
		val$data = xxtGrowPathSchool;
		val$handler = handler;
	}

	@Override
	public void onClick(View v) {
		// Constant-first equals, so a null isZan counts as not liked.
		if ("1".equals(val$data.getIsZan())) {
			CustomToast.toastMessage(this$1.parent.mAppContext, "你已经赞过了", false);
		} else {
			this$1.parent.requestType = 1;
			// The target is this row's post. Query values are concatenated without URL encoding.
			String url = "http://i.school-app.example/xq/BZan" + "?" + "target=" + val$data.getId() + "&" + "category=" + "6" + "&school=" + this$1.parent.schoolCode + "&" + "usercode="
					+ this$1.parent.userCode;
			this$1.parent.syncGet(new FootMarkParentsChildSchoolZanSyncListener(this, val$handler), this$1.parent.requestType, url);
		}
	}
}
