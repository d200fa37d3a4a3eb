package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.listener.OnSyncListener;

class FootMarkParentsChildAct$XxtGrowPathClassAdapter$10$1 extends
		OnSyncListener {

	FootMarkParentsChildAct$XxtGrowPathClassAdapter$10$1(
			FootMarkParentsChildAct$XxtGrowPathClassAdapter$10 clickListener,
			Handler handler) {
		super();
		owner = clickListener;
		this.handler = handler;
	}

	private final Handler handler;
	final FootMarkParentsChildAct$XxtGrowPathClassAdapter$10 owner;

	@Override
	public void onSyncStart(int from) {
	}

	@Override
	public void onSyncSuccess(int from, String data) {
		Message message = new Message();
		message.what = 0;
		handler.sendMessage(message);
	}

	@Override
	public void onSyncError(int from) {

	}

}
