/*
 * Carries the outcome of the comment request to the handler given by the dialog listener: success
 * sends a message holding the text that was typed, failure sends an empty fail message, and no
 * server response is read.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.listener.OnSyncListener;

class FootMarkParentsSchoolCommentSyncListener extends OnSyncListener {
    final FootMarkParentsSchoolCommentDialogSureListener outer;
    private final Handler handler;
    private final String text;

    FootMarkParentsSchoolCommentSyncListener(FootMarkParentsSchoolCommentDialogSureListener dialogListener, Handler handler, String text) {
        this.outer = dialogListener;
        this.handler = handler;
        this.text = text;
    }

    public void onSyncError(int errorCode) {
        this.handler.sendEmptyMessage(FootMarkParentsSchoolAdapter.UPDATE_COMMENT_FAIL);
    }

    /**
     * A successful comment posts message 2 carrying the text sent, kept distinct from the like's
     * message 0.
     * Errors post message 3.
     */
    public void onSyncSuccess(int requestCode, String result) {
        Message msg = new Message();
        msg.what = FootMarkParentsSchoolAdapter.UPDATE_COMMENT_SUC;
        // The raw, unencoded text goes here; the update handler casts obj to String and trims it,
        // so it must stay a non-null String.
        msg.obj = text;
        this.handler.sendMessage(msg);
    }

    public void onSyncStart(int requestCode) {
    }

    public boolean isShowErrorMsg() {
        return false;
    }
}
