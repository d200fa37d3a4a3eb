/*
 * Runs on the Looper it was created on and turns the POST listener's Messages into OnSyncListener
 * calls for one request type.
 */
package com.elbevik.app.xxt.view.activity.base;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.json.base.BaseJson;

class SyncPostHandler extends Handler {

	private final int requestType;

	private final OnSyncListener mSyncListener;
	final BaseInflaterView owner;

	SyncPostHandler(BaseInflaterView owner, OnSyncListener syncListener,
			int requestType) {
		this.owner = owner;
		mSyncListener = syncListener;
		this.requestType = requestType;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case BaseInflaterView.INIT_DATA_START:
			mSyncListener.onSyncStart(requestType);
			break;
		case BaseInflaterView.INIT_DATA_SUCCESS:
			BaseJson baseJson = (BaseJson) msg.obj;
			// msg.obj must be a BaseJson here, and the sync date is reported whether the result
			// code that follows means success or error.
			mSyncListener.onSyncDate(requestType, baseJson.getSyncDate());
			// result code 1 marks a successful request
			if(baseJson.getResultCode()==1){
				mSyncListener.onSyncSuccess(requestType, baseJson.getValue());
			}else{
				// For a failing result code, the server's message is shown only when the listener
				// asks for it, and onSyncError is called either way.
				if (mSyncListener.isShowErrorMsg()) {
					CustomToast.toastMessage(owner.mAppContext, baseJson.getResultMessage(), false);
				}
				mSyncListener.onSyncError(requestType);
			}
			break;
		case BaseInflaterView.INIT_DATA_FAILURE:
			// Network failures carry their code in arg1, as set by
			// SyncPostRequestListener.onError.
			int errorCode = msg.arg1;
			NetworkErrorHandler.showErrorToast(owner.mAppContext,errorCode);
			mSyncListener.onSyncError(requestType);
			break;

		default:
			break;
		}
	}
}
