package com.elbevik.app.xxt.component.service;

import android.util.Log;

class ConnectThread extends Thread {
    final ChatService service;

    ConnectThread(ChatService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // connect blocks, so it runs on this thread rather than the caller's. Any exception ends
        // the thread after an error log line. The server is a setting: the system properties chat.host
        // and chat.port, by default the school's.
        try {
            Log.d("CHAT_COST", "---connect--startTime:"+System.currentTimeMillis());
            boolean ret = service.chat.connect(System.getProperty("chat.host", "chat.school.example"),
                    Integer.getInteger("chat.port", 11000));
            Log.d(service.logTag, "---connected to chat server:" + ret);
        } catch (Exception e) {
            Log.e(service.logTag, "---connect to chat server failed", e);
        }
    }
}
