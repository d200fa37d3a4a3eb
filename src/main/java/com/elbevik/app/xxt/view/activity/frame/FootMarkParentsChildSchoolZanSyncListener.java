/*
 * Turns a finished like request into a message for the row's handler. Success posts UPDATE_ZAN_SUC
 * without reading the response body; start and error do nothing, so no failure message is sent
 * from here.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.listener.OnSyncListener;

class FootMarkParentsChildSchoolZanSyncListener extends OnSyncListener {

	final FootMarkParentsChildSchoolZanClickListener clickListener;
	private final Handler handler;

	FootMarkParentsChildSchoolZanSyncListener(FootMarkParentsChildSchoolZanClickListener listener,
			Handler handler) {
		super();
		this.clickListener = listener;
		this.handler = handler;
	}

	@Override
	public boolean isShowErrorMsg() {
		// Answers false when the base listener asks whether to show an error message.
		return false;
	}

	@Override
	public void onSyncSuccess(int requestType, String data) {
		Message message = new Message();
		message.what = FootMarkParentsChildSchoolAdapter.UPDATE_ZAN_SUC;
		handler.sendMessage(message);
	}

	@Override
	public void onSyncStart(int requestType) {

	}

	@Override
	public void onSyncError(int requestType) {

	}
}
