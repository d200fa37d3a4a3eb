/*
 * Handles taps on a class-feed row's like control. An item whose isZan is "1" only gets a toast.
 * Any other item gets a like request through the activity's syncGet, and its sync listener later
 * posts the result to this row's handler.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.XxtGrowPathClass;

class FootMarkParentsChildClassZanClickListener implements
		OnClickListener {

	FootMarkParentsChildClassZanClickListener(
			FootMarkParentsChildClassAdapter adapter, XxtGrowPathClass data,
			Handler handler) {
		this.adapter = adapter;
		this.data = data;
		this.handler = handler;
	}

	final FootMarkParentsChildClassAdapter adapter;
	private final XxtGrowPathClass data;
	private final Handler handler;

	@Override
	public void onClick(View v) {
		if ("1".equals(data.getIsZan())) {
			CustomToast.toastMessage(adapter.act.mAppContext, "你已经赞过了", false);
		} else {
			// The request type is stored on the activity and then passed to syncGet with the
			// request.
			adapter.act.requestType = 1;
			// The URL carries the item id, a fixed category of 6, and the activity's school and
			// user codes.
			String url = "http://api.example/xq/BZan?target=" + data.getId()
					+ "&category=6&school=" + adapter.act.schoolCode
					+ "&usercode=" + adapter.act.userCode;
			adapter.act.syncGet(
					new FootMarkParentsChildClassZanSyncListener(this,
							handler), adapter.act.requestType, url);
		}

	}

}
