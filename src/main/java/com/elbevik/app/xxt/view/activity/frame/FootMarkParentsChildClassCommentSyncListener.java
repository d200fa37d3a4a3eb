/*
 * Turns the result of the comment request into a message on the handler passed in from the send
 * listener, so the handler's owner updates the screen rather than this callback. Success and error
 * each post their own adapter code.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.listener.OnSyncListener;

class FootMarkParentsChildClassCommentSyncListener extends OnSyncListener {
	
	final FootMarkParentsChildClassCommentSendClickListener sendListener;

	private final Handler handler;

	FootMarkParentsChildClassCommentSyncListener(
            final FootMarkParentsChildClassCommentSendClickListener sendListener,
            final Handler handler) {
        this.sendListener = sendListener;
        this.handler = handler;
    }

		@Override
		public void onSyncStart(int requestType) {
		}

		// 评论发送成功后通知界面刷新
		@Override
		public void onSyncSuccess(int requestType, String message) {
			Message msg = new Message();
			// Code 2 matches the requestType used for the comment request. Start sends nothing; an
			// error sends UPDATE_COMMENT_FAIL.
			msg.what = FootMarkParentsChildClassAdapter.UPDATE_COMMENT_SUC;
			// Neither callback passes requestType or the server message on; the message code alone
			// tells the handler which outcome occurred.
			handler.sendMessage(msg);
		}

		@Override
		public void onSyncError(int requestType) {
			handler.sendEmptyMessage(FootMarkParentsChildClassAdapter.UPDATE_COMMENT_FAIL);
		}
	}
