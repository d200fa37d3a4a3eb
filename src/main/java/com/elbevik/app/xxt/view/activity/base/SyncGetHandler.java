package com.elbevik.app.xxt.view.activity.base;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.json.base.BaseJson;

/**
 * Turns request-listener messages into OnSyncListener callbacks on the thread that created it. The
 * request type comes from the field, not from msg.arg2.
 */
class SyncGetHandler extends Handler {

	private final int requestType;

	private final OnSyncListener mSyncListener;
	final BaseInflaterView owner;

	SyncGetHandler(final BaseInflaterView owner, OnSyncListener syncListener,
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
			// msg.obj is a BaseJson, or null after a failed request (already reported through
			// INIT_DATA_FAILURE). onSyncDate fires before the result code is checked, so it runs on
			// both success and error.
			BaseJson baseJson = (BaseJson) msg.obj;
			if (baseJson == null) {
				break;
			}
			mSyncListener.onSyncDate(requestType, baseJson.getSyncDate());
			// result code 1 marks a successful request
			if (baseJson.getResultCode() == 1) {
				mSyncListener.onSyncSuccess(requestType, baseJson.getValue());
			} else {
				if (mSyncListener.isShowErrorMsg()) {
					CustomToast.toastMessage(owner.mAppContext, baseJson.getResultMessage(),
							false);
				}
				mSyncListener.onSyncError(requestType);
			}
			break;
			case BaseInflaterView.INIT_DATA_FAILURE:
				// arg1 carries the error code passed to the listener's onError.
				int errorCode = msg.arg1;
				NetworkErrorHandler.showErrorToast(owner.mAppContext,errorCode);
				mSyncListener.onSyncError(requestType);
				break;

			// INIT_FAILURE, REFRESH_NO_MORE and unknown codes are ignored.
			default:
				break;
		}
	}
}
