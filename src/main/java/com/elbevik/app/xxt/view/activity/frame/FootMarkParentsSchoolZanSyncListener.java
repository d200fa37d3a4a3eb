/*
 * Listens for the result of the like request. On success it sends an UPDATE_ZAN_SUC message to the
 * Handler passed in from the click listener.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.listener.OnSyncListener;

class FootMarkParentsSchoolZanSyncListener extends OnSyncListener {
    final FootMarkParentsSchoolZanClickListener outer;
    private final Handler handler;

    FootMarkParentsSchoolZanSyncListener(FootMarkParentsSchoolZanClickListener clickListener, Handler handler) {
        this.outer = clickListener;
        this.handler = handler;
    }

    /**
     * Errors end here, and no message reaches the Handler.
     */
    public void onSyncError(int errorCode) {
    }

    public void onSyncSuccess(int requestCode, String result) {
        // result is never parsed, so any successful response sends the same message.
        Message msg = new Message();
        msg.what = FootMarkParentsSchoolAdapter.UPDATE_ZAN_SUC;
        this.handler.sendMessage(msg);
    }

    public void onSyncStart(int requestCode) {
    }

    public boolean isShowErrorMsg() {
        return false;
    }
}
