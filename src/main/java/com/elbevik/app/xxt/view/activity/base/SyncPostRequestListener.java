/*
 * Turns a POST upload's start, error and completion callbacks into Messages for SyncPostHandler,
 * using BaseInflaterView's what codes and putting the request type in arg2.
 */
package com.elbevik.app.xxt.view.activity.base;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.listener.RequestListener;

class SyncPostRequestListener extends RequestListener {

	private final Handler mHandler;
	private final int requestType;

	SyncPostRequestListener(final BaseInflaterView owner, int requestType,
			Handler handler) {

		this.requestType = requestType;
		mHandler = handler;
	}

	@Override
	public void onStart() {
		// Each callback builds a new Message and queues it with sendMessage, so the listener code
		// runs later on the handler's thread rather than inside this callback.
		Message msg = new Message();
		msg.what = BaseInflaterView.INIT_DATA_START;
		msg.arg2 = requestType;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onError(int errorCode) {
		Message msg = new Message();
		msg.what = BaseInflaterView.INIT_DATA_FAILURE;
		msg.arg1 = errorCode;
		msg.arg2 = requestType;
		mHandler.sendMessage(msg);

	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onComplete(Object tag) {
		Message msg = new Message();
		msg.what = BaseInflaterView.INIT_DATA_SUCCESS;
		msg.arg2 = requestType;
		msg.obj = tag;
		mHandler.sendMessage(msg);

	}
}
