package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.listener.OnSyncListener;

/**
 * Turns any successful comment response into message 2. The response body is not inspected, and
 * errors stay silent.
 */
class CommentSyncListener extends OnSyncListener {
	private final Handler handler;

	CommentSyncListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onSyncStart(int what) {

	}

	@Override
	public void onSyncSuccess(int what, String result) {
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	@Override
	public void onSyncError(int what) {

	}

	@Override
	public boolean isShowErrorMsg() {
		return false;
	}

}
