/*
 * Runs when the user confirms the comment dialog. It URL-encodes the typed text as UTF-8, builds a
 * GET request from the row's post id, school code, user code and comment, and passes it to the
 * parent's syncGet.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;

import com.elbevik.android.common.listener.OnDialogSureListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class FootMarkParentsChildSchoolCommentDialogSureListener extends OnDialogSureListener {
   final FootMarkParentsChildSchoolCommentClickListener clickListener;
   private final Handler handler;

   FootMarkParentsChildSchoolCommentDialogSureListener(FootMarkParentsChildSchoolCommentClickListener listener, Handler handler) {
      this.clickListener = listener;
      this.handler = handler;
   }

   public boolean cancelable() {
      return true;
   }

   public void onSure(String value) {
      try {
         // The text typed in the dialog goes to this row's post.
         this.clickListener.adapter.parent.requestType = 2;
         // sends the typed comment for the selected entry
         String content = URLEncoder.encode(value, "UTF-8");
         String url = "http://i.school.example/xq/BComment?target=" + this.clickListener.data.getId() + "&category=6&school="
               + this.clickListener.adapter.parent.schoolCode + "&usercode=" + this.clickListener.adapter.parent.userCode + "&wcontent=" + content;
         // The request type just stored on the parent is passed along. The sync listener gets the
         // raw, unencoded text, so the handler receives what was typed.
         this.clickListener.adapter.parent.syncGet(new FootMarkParentsChildSchoolCommentSyncListener(this, this.handler, value),
               this.clickListener.adapter.parent.requestType, url);
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }
   }
}
