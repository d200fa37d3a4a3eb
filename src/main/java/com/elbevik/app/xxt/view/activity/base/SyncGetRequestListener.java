/*
 * Turns a GET request's start, error and completion callbacks into Messages sent to the handler,
 * with the request type carried in arg2.
 */
package com.elbevik.app.xxt.view.activity.base;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.listener.RequestListener;

class SyncGetRequestListener extends RequestListener {

	private final Handler mHandler;
	private final int requestType;

	SyncGetRequestListener(final BaseInflaterView owner, int requestType,
			Handler handler) {

		this.requestType = requestType;
		mHandler = handler;
	}

	@Override
	public void onStart() {
		Message msg = new Message();
		msg.what = BaseInflaterView.INIT_DATA_START;
		msg.arg2 = requestType;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onError(int errorCode) {
		Message msg = new Message();
		msg.what = BaseInflaterView.INIT_DATA_FAILURE;
		// The handler reads the error code from arg1 and passes it to NetworkErrorHandler.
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
		// The result object is passed on unchanged; SyncGetHandler expects a BaseJson or null
		// here.
		msg.obj = tag;
		mHandler.sendMessage(msg);

	}
}
