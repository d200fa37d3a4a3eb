/*
 * Handles a tap on a class row's like button. If the row is already marked as liked it only shows
 * a toast. Otherwise it sends a like request for that row with action 1, and ThumbUpSyncListener
 * passes the success on to the row's handler.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.XxtGrowPathClass;

class ThumbUpListener implements OnClickListener {
	final XxtGrowPathClassAdapter adapter;
	private final XxtGrowPathClass data;
	private final Handler handler;

	ThumbUpListener(XxtGrowPathClassAdapter adapter, XxtGrowPathClass xgpc,
			Handler h) {
		this.adapter = adapter;
		data = xgpc;
		handler = h;
	}

	@Override
	public void onClick(View arg0) {
		// The already-liked mark is isZan equal to "1"; ClassAdapterHandler sets it after a like
		// succeeds.
		if ("1".equals(data.getIsZan())) {
			CustomToast.toastMessage(adapter.fragment.mAppContext, "你已经赞过了",
					false);
		} else {
			// This shared field is switched away from 0; the list syncs set it back before loading.
			adapter.fragment.requestType = 1;
			// target is this row's post.
			String path = "http://api.growth.example/xq/BZan?target="
					+ data.getId() + "&category=6&school="
					+ adapter.fragment.schoolCode + "&usercode="
					+ adapter.fragment.userCode;
			adapter.fragment.syncGet(new ThumbUpSyncListener(this, handler),
					adapter.fragment.requestType, path);
		}
	}
}
