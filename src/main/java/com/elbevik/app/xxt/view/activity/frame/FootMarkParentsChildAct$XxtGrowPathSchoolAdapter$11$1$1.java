package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.listener.OnSyncListener;

/**
 * Result listener for the comment post. The start and error callbacks do nothing, so the handler
 * hears only of success, as a message with what = 2 carrying the text sent.
 */
class FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$11$1$1 extends OnSyncListener {
   final FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$11$1 dialogListener;
   private final Handler handler;
   private final String text;

   FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$11$1$1(FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$11$1 listener, Handler handler, String text) {
      super();
      this.dialogListener = listener;
      this.handler = handler;
      this.text = text;
   }

   public boolean isShowErrorMsg() {
      return false;
   }

   public void onSyncError(int requestType) {
   }

   public void onSyncStart(int requestType) {
   }

   public void onSyncSuccess(int requestType, String result) {
      Message message = new Message();
      message.what = 2;
      message.obj = text;
      this.handler.sendMessage(message);
   }
}
