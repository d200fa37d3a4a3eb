/*
 * Switches the comment dialog between the emoji pager and the soft keyboard. It uses the
 * activity's index field as the shared state: 0 means the keyboard side is active and 1 means the
 * emoji side is.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FootMarkParentsChildClassExpressionToggleClickListener implements
		android.view.View.OnClickListener {

	final FootMarkParentsChildClassCommentClickListener dialogListener;

	FootMarkParentsChildClassExpressionToggleClickListener(
            final FootMarkParentsChildClassCommentClickListener dialogListener) {
        this.dialogListener = dialogListener;
    }

	// 在表情面板与软键盘之间切换
	@Override
	public void onClick(View view) {
		FootMarkParentsChildAct act = dialogListener.adapter.act;
		// When index is 0, the pager is shown and the keyboard is toggled at once. Otherwise the
		// pager is hidden and the keyboard is toggled after 500 ms. Each tap flips index between
		// the two values.
		if (act.index == 0) {
			act.viewpager.setVisibility(View.VISIBLE);
			InputMethodManager inputManager = (InputMethodManager) act.mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			act.index = 1;
		} else {
			act.viewpager.setVisibility(View.GONE);
			new Handler().postDelayed(new FootMarkParentsChildClassExpressionKeyboardRunnable(this), 500);
			act.index = 0;
		}
	}
}
