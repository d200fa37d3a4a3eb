/*
 * Closes the fragment's dialog on click, reaching it through the outer listener's adapter.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.view.View;

class ChildhoodTeacherSchoolCommentCloseClickListener implements View.OnClickListener {
    final ChildhoodTeacherSchoolCommentClickListener outer;

    ChildhoodTeacherSchoolCommentCloseClickListener(ChildhoodTeacherSchoolCommentClickListener outer)
    {
        this.outer=outer;
    }

    public void onClick(View view)
    {
        // Any isHide value other than 1 leaves the dialog open.
        if (outer.adapter.isHide == 1)
            outer.adapter.fragment.dialog.dismiss();
    }
}
