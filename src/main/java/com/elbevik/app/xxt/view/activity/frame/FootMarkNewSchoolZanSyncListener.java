/*
 * Receives the like request's callbacks and, on success, posts UPDATE_ZAN_SUC to the handler, so
 * the entry update runs on that handler's thread. The start and error callbacks do nothing.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.listener.OnSyncListener;

class FootMarkNewSchoolZanSyncListener extends OnSyncListener {
	FootMarkNewSchoolZanSyncListener(FootMarkNewSchoolZanClickListener clickListener,Handler handler) {
		this.clickListener = clickListener;
		this.handler = handler;
	}
	final FootMarkNewSchoolZanClickListener clickListener;
	private final Handler handler;
	@Override
	public void onSyncError(int type) {
	}

	@Override
	public void onSyncStart(int type) {
	}

	@Override
	public void onSyncSuccess(int type,String response) {
		// The response text is not read, so any success callback is reported as a completed like.
		Message message = new Message();
		message.what = FootMarkNewSchoolAdapter.UPDATE_ZAN_SUC;
		this.handler.sendMessage(message);
	}

	@Override
	public boolean isShowErrorMsg() {
		return false;
	}
}
