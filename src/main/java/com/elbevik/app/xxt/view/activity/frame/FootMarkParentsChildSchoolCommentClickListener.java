/*
 * Handles a tap on a row's comment control by opening a confirm dialog on the parent activity
 * through ChatUtils.showSureDialog. The dialog's sure listener receives this listener, so it can
 * reach both the row's post and the adapter's parent.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.util.ChatUtils;

class FootMarkParentsChildSchoolCommentClickListener implements View.OnClickListener {
   final FootMarkParentsChildSchoolAdapter adapter;
   /** The post the comment goes to. */
   final XxtGrowPathSchool data;
   private final Handler handler;

   FootMarkParentsChildSchoolCommentClickListener(FootMarkParentsChildSchoolAdapter adapter, XxtGrowPathSchool data, Handler handler) {
      this.adapter = adapter;
      this.data = data;
      this.handler = handler;
   }

   public void onClick(View view) {
      ChatUtils.showSureDialog(new FootMarkParentsChildSchoolCommentDialogSureListener(this, this.handler), this.adapter.parent.mActivity);
   }
}
