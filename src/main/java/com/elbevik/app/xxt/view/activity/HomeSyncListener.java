/*
 * Turns request callbacks into mHandler messages. Start becomes 0, an error becomes -1 with the
 * code in arg1, and completion becomes 1 with the result in obj. All UI work therefore runs in
 * HomeMessageHandler.
 */
package com.elbevik.app.xxt.view.activity;

import android.os.Message;

import com.elbevik.android.common.listener.RequestListener;

class HomeSyncListener extends RequestListener {
    final XxtActivitiesHomeAct activity;

    HomeSyncListener(XxtActivitiesHomeAct xxtactivitieshomeact) {
        super();
        activity = xxtactivitieshomeact;
    }

    public void onStart() {
        activity.mHandler.sendEmptyMessage(0);
    }

    public void onError(int i) {
        Message message = activity.mHandler.obtainMessage();
        message.what = -1;
        message.arg1 = i;
        activity.mHandler.sendMessage(message);
    }

    public void onComplete(Object obj) {
        Message message = activity.mHandler.obtainMessage();
        message.what = 1;
        message.obj = obj;
        activity.mHandler.sendMessage(message);
    }
}
