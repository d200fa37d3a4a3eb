package com.elbevik.app.xxt.view.activity.fragment;

import android.view.inputmethod.InputMethodManager;

class ChildhoodTeacherSchoolCommentKeyboardRunnable implements Runnable {
    final ChildhoodTeacherSchoolCommentClickListener outer;

    ChildhoodTeacherSchoolCommentKeyboardRunnable(ChildhoodTeacherSchoolCommentClickListener outer)
    {
        this.outer=outer;
    }

    /**
     * Toggles the soft keyboard for editText. "input_method" is Context.INPUT_METHOD_SERVICE, and
     * flag 2 is HIDE_NOT_ALWAYS.
     */
    public void run()
    {
        InputMethodManager inputMethodManager = (InputMethodManager)outer.adapter.fragment.editText.getContext().getSystemService("input_method");
        inputMethodManager.toggleSoftInput(0, 2);
    }
}
