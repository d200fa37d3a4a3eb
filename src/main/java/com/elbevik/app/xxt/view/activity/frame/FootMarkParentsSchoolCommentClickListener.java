/*
 * Handles a tap on a row's comment button. It opens a confirm dialog on the adapter's activity,
 * and the dialog's sure-listener gets this object plus the shared Handler.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.util.ChatUtils;

class FootMarkParentsSchoolCommentClickListener implements View.OnClickListener {
    final FootMarkParentsSchoolAdapter adapter;
    /** The post the comment goes to. */
    final XxtGrowPathSchool data;
    private final Handler handler;

    FootMarkParentsSchoolCommentClickListener(FootMarkParentsSchoolAdapter adapter, XxtGrowPathSchool data, Handler handler) {
        this.adapter = adapter;
        this.data = data;
        this.handler = handler;
    }

    public void onClick(View v) {
        // The sure-listener reads adapter and data back through this object, so those fields stay
        // final and package-visible.
        ChatUtils.showSureDialog(new FootMarkParentsSchoolCommentDialogSureListener(this, this.handler), this.adapter.act.mActivity);
    }
}
