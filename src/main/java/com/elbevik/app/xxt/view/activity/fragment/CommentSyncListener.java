/*
 * Receives the outcome of the comment request. On success it posts a message with what = 2 to the
 * handler that the send listener passed in. The start and error callbacks do nothing.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.listener.OnSyncListener;

/**
 * Def:评论同步监听类
 */
class CommentSyncListener extends OnSyncListener {

    private final Handler handler;
    final CommentSendClickListener sendClickListener;

    CommentSyncListener(CommentSendClickListener commentSendClickListener, Handler handler) {
        sendClickListener = commentSendClickListener;
        this.handler = handler;
    }

    @Override
    public void onSyncSuccess(int resultCode, String url) {

        // The message carries only what = 2, the same number used as requestType; neither the url
        // nor the result code is passed on.
        Message msg = new Message();
        msg.what = 2;
        handler.sendMessage(msg);

    }

    @Override
    public void onSyncStart(int resultCode) {

    }

    @Override
    public void onSyncError(int resultCode) {

    }

    @Override
    public boolean isShowErrorMsg() {
        // Returning false tells the sync base class not to show its own error message, so a failed
        // comment stays silent here.
        return false;
    }
}
