package com.elbevik.app.xxt.view.activity.fragment;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.listener.OnSyncListener;

/**
 * Result of the comment request: a success reaches the row's handler as message 2, which adds the
 * comment to the post; start and error send nothing.
 */
class ChildhoodTeacherSchoolCommentSyncListener extends OnSyncListener {
	final ChildhoodTeacherSchoolCommentSendClickListener sendListener;
	private final Handler handler;

	ChildhoodTeacherSchoolCommentSyncListener(ChildhoodTeacherSchoolCommentSendClickListener sendListener,
			Handler handler) {
		this.sendListener = sendListener;
		this.handler = handler;
	}

	@Override
	public void onSyncStart(int requestType) {
	}

	@Override
	public void onSyncSuccess(int requestType, String result) {
		Message msg = new Message();
		msg.what = ChildhoodTeacherSchoolAdapter.UPDATE_COMMENT_SUC;
		handler.sendMessage(msg);
	}

	@Override
	public void onSyncError(int requestType) {
	}

	@Override
	public boolean isShowErrorMsg() {
		return false;
	}
}
