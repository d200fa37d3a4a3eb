package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.listener.OnSyncListener;

/**
 * Result listener for the comment post. The start callback does nothing. Success reaches the
 * handler as a message with what = 2 carrying the text sent, and an error as what = 3.
 */
class FootMarkParentsChildSchoolCommentSyncListener extends OnSyncListener {
   final FootMarkParentsChildSchoolCommentDialogSureListener dialogListener;
   private final Handler handler;
   private final String text;

   FootMarkParentsChildSchoolCommentSyncListener(FootMarkParentsChildSchoolCommentDialogSureListener listener, Handler handler, String text) {
      super();
      this.dialogListener = listener;
      this.handler = handler;
      this.text = text;
   }

   public boolean isShowErrorMsg() {
      return false;
   }

   public void onSyncError(int requestType) {
      this.handler.sendEmptyMessage(FootMarkParentsChildSchoolAdapter.UPDATE_COMMENT_FAIL);
   }

   public void onSyncStart(int requestType) {
   }

   public void onSyncSuccess(int requestType, String result) {
      Message message = new Message();
      message.what = FootMarkParentsChildSchoolAdapter.UPDATE_COMMENT_SUC;
      message.obj = text;
      this.handler.sendMessage(message);
   }
}
