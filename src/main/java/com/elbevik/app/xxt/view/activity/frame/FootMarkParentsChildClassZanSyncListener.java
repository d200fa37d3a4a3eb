/*
 * Sync callback for a class-feed like request. On success it posts UPDATE_ZAN_SUC to the row's
 * handler, which updates the count and redraws the row. Start and error do nothing, so no failure
 * message reaches the handler.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.listener.OnSyncListener;

class FootMarkParentsChildClassZanSyncListener extends
		OnSyncListener {

	FootMarkParentsChildClassZanSyncListener(
			FootMarkParentsChildClassZanClickListener clickListener,
			Handler handler) {
		super();
		owner = clickListener;
		this.handler = handler;
	}

	private final Handler handler;
	final FootMarkParentsChildClassZanClickListener owner;

	@Override
	public void onSyncStart(int from) {
	}

	@Override
	public void onSyncSuccess(int from, String data) {
		// Each success builds a new Message, and the handler processes it on its own looper
		// thread.
		Message message = new Message();
		message.what = FootMarkParentsChildClassAdapter.UPDATE_ZAN_SUC;
		handler.sendMessage(message);
	}

	@Override
	public void onSyncError(int from) {

	}

}
