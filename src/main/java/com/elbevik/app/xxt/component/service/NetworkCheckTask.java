/*
 * Posts message 153, which ChatHandler turns into a reconnect, but only when the device reports a
 * network connection; the check runs while holding the lock on service.chat.
 */
package com.elbevik.app.xxt.component.service;

import com.elbevik.android.common.util.EnvironmentUtil;

class NetworkCheckTask implements Runnable {
    final ChatService service;

    NetworkCheckTask(ChatService service) {
        this.service = service;
    }

    @Override
    public void run() {
        synchronized (service.chat) {
            if (EnvironmentUtil.isNetworkConnected(service.appContext)) {
                service.handler
                        .sendEmptyMessage(153);
            }
        }
    }
}
