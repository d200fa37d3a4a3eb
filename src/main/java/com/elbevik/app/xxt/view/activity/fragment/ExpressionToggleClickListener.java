/*
 * Switches the comment dialog between the emoji pager and the soft keyboard. The fragment's index
 * field holds the mode: 0 means the pager is hidden and 1 means it is showing.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 弹出软键盘和表情监听类
 */
class ExpressionToggleClickListener implements View.OnClickListener {

    final CommentDialogClickListener dialogListener;

    ExpressionToggleClickListener(CommentDialogClickListener commentDialogClickListener) {
        this.dialogListener = commentDialogClickListener;
    }

    public void onClick(View v) {
        // With index 0, the pager is made visible and the keyboard toggled, then mode 1 is
        // recorded; any other value takes the else branch.
        if (dialogListener.adapter.fragment.index == 0) {
            dialogListener.adapter.fragment.viewpager.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) dialogListener.adapter.fragment.mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard, so this hides it only if it is open when index
            // is 0.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            dialogListener.adapter.fragment.index = 1;
        } else {
            dialogListener.adapter.fragment.viewpager.setVisibility(View.GONE);
            // 自动显示软键盘
            Handler handler = new Handler();
            Runnable runnable = new ExpressionKeyboardRunnable(this);
            // The keyboard toggle runs 500 ms after the pager is hidden.
            handler.postDelayed(runnable, 500);

            // index changes at once, before the delayed toggle runs, so a quick second click
            // already sees mode 0.
            dialogListener.adapter.fragment.index = 0;
        }
    }
}
