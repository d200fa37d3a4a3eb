package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.view.View;

import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.view.activity.frame.FootMarkNewAct.XxtGrowPathClassAdapter;

/**
 * Sends one like request for the item, unless IsZan is already "1".
 */
class ClassAdapterZanClickListener implements View.OnClickListener {
	private final XxtGrowPathClassAdapter adapter;

	private final XxtGrowPathClass data;

	private final Handler handler;

	ClassAdapterZanClickListener(XxtGrowPathClassAdapter adapter,
			XxtGrowPathClass xagm, Handler handler) {
		this.adapter = adapter;
		this.data = xagm;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		if (data.getIsZan().equals("1")) {
			CustomToast.toastMessage(adapter.owner.mAppContext, "你已经赞过了",
					false);
		} else {
			// After this, the owner's list loaders build an empty URL until a pull resets
			// requestType to 0.
			adapter.owner.requestType = 1;
			String urlStr = "http://api.growth.example/xq/BZan"
					+ "?target="
					+ adapter.owner.id
					+ "&category=6&school="
					+ adapter.owner.schoolCode
					+ "&usercode="
					+ adapter.owner.userCode;
			adapter.owner.syncGet(new ZanSyncListener(handler),
					adapter.owner.requestType, urlStr);
		}

	}

}
