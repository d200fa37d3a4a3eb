package com.elbevik.app.xxt.view.activity.fragment;

import android.view.inputmethod.InputMethodManager;

class ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$11$1 implements Runnable {
    final ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$11 outer;

    ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$11$1(ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$11 outer)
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
