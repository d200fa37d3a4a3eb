package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.listener.OnSyncListener;

class ClassAdapterZanSyncListener extends OnSyncListener {
        final ClassAdapterZanClickListener owner;
        private final Handler handler;

        ClassAdapterZanSyncListener(ClassAdapterZanClickListener owner, Handler handler) {
            this.owner = owner;
            this.handler = handler;
        }

        @Override
        public void onSyncSuccess(int requestCode, String strResult) {
            Message message = new Message();
            message.what = 0;
            handler.sendMessage(message);
        }

        @Override
        public void onSyncStart(int requestCode) {

        }

        @Override
        public void onSyncError(int requestCode) {

        }
    }
