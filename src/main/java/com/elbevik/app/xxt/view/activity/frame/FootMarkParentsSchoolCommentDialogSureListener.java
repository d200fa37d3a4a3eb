/*
 * Handles the confirm step of commenting. On sure it sets the activity's requestType, builds a
 * comment URL from the row item's id and the activity's school and user codes, and starts syncGet
 * with a sync listener that gets the Handler and the typed text.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;

import com.elbevik.android.common.listener.OnDialogSureListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class FootMarkParentsSchoolCommentDialogSureListener extends OnDialogSureListener {
    final FootMarkParentsSchoolCommentClickListener outer;
    private final Handler handler;

    FootMarkParentsSchoolCommentDialogSureListener(FootMarkParentsSchoolCommentClickListener clickListener, Handler handler) {
        this.outer = clickListener;
        this.handler = handler;
    }

    public boolean cancelable() {
        return true;
    }

    /**
     * Runs when the dialog is confirmed. It sends the text typed there as a comment on this row's
     * item with request code 2.
     */
    public void onSure(String tag) {
        try {
            this.outer.adapter.act.requestType = 2;
            // Only the typed text goes through URLEncoder; the id and codes are joined as they
            // are. For a tag "a b" the wcontent value becomes "a+b".
            String strUrl = "http://api.school.example/xq/BComment?target=" + this.outer.data.getId() + "&category=6" + "&school=" + this.outer.adapter.act.schoolCode + "&usercode=" + this.outer.adapter.act.userCode + "&wcontent=" + URLEncoder.encode(tag, "UTF-8");
            // requestType is read back here, so the assignment above must come first.
            this.outer.adapter.act.syncGet(new FootMarkParentsSchoolCommentSyncListener(this, this.handler, tag), this.outer.adapter.act.requestType, strUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
