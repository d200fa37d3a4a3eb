/*
 * Toggles the soft keyboard when run. The emoji toggle listener posts it with a delay after hiding
 * the emoji pager.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ExpressionKeyboardRunnable implements Runnable {

    final ExpressionToggleClickListener toggleListener;

    ExpressionKeyboardRunnable(
            ExpressionToggleClickListener expressionToggleClickListener) {
        toggleListener = expressionToggleClickListener;
    }

    public void run() {
        // The input manager comes from the edit box's context, reached through the toggle and
        // dialog listeners.
        InputMethodManager imm = (InputMethodManager) toggleListener.dialogListener.adapter.fragment.editText
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
