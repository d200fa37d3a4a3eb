/*
 * Turns a successful like request into message code 0 on the given handler, where
 * ClassAdapterHandler updates the row's like count. The start and error callbacks do nothing, and
 * the action value is ignored.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.listener.OnSyncListener;

class ThumbUpSyncListener extends OnSyncListener {
	final ThumbUpListener listener;
	private final Handler handler;

	ThumbUpSyncListener(ThumbUpListener listener, Handler handler) {
		this.listener = listener;
		this.handler = handler;
	}

	@Override
	public void onSyncSuccess(int action, String resp) {
		// A fresh Message is used with what set to 0, the like-success case in
		// ClassAdapterHandler.
		Message m = new Message();
		m.what = 0;
		handler.sendMessage(m);
	}

	@Override
	public void onSyncStart(int action) {

	}

	@Override
	public void onSyncError(int action) {
	}

	@Override
	public boolean isShowErrorMsg() {
		return false;
	}

}
