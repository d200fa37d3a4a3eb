/*
 * Posted to flip the soft keyboard of the comment box, it reaches the fragment's editText through
 * outer.adapter.fragment.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ChildhoodTeacherSchoolCommentKeyboardRunnable implements Runnable {
    final ChildhoodTeacherSchoolCommentClickListener outer;

    ChildhoodTeacherSchoolCommentKeyboardRunnable(ChildhoodTeacherSchoolCommentClickListener outer)
    {
        this.outer=outer;
    }

    /**
     * Toggles the soft keyboard for editText.
     */
    public void run()
    {
        InputMethodManager inputMethodManager = (InputMethodManager)outer.adapter.fragment.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Which way it goes depends on the keyboard's state when run: a hidden keyboard is shown,
        // a shown one is hidden.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
