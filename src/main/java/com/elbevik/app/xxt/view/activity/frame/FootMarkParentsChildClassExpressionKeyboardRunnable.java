/*
 * Posted by the emoji toggle when it hides the emoji panel. Half a second later it toggles the
 * soft keyboard through the edit box's context, so the user can type again once the panel has
 * closed.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class FootMarkParentsChildClassExpressionKeyboardRunnable implements Runnable {

	final FootMarkParentsChildClassExpressionToggleClickListener toggleListener;

	FootMarkParentsChildClassExpressionKeyboardRunnable(
            final FootMarkParentsChildClassExpressionToggleClickListener toggleListener) {
        this.toggleListener = toggleListener;
    }

	@Override
	public void run() {
		InputMethodManager inputManager = 
            (InputMethodManager) toggleListener.dialogListener.adapter.act.editText.getContext()
           .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, 
            InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
}
