/*
 * Runs half a second after the comment dialog is built and toggles the soft keyboard through the
 * edit box's context, so the keyboard appears once the edit box exists and can take focus.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class FootMarkParentsChildClassCommentKeyboardRunnable implements Runnable {

	final FootMarkParentsChildClassCommentClickListener dialogListener;

	FootMarkParentsChildClassCommentKeyboardRunnable(
            final FootMarkParentsChildClassCommentClickListener dialogListener) {
        this.dialogListener = dialogListener;
    }

	@Override
	public void run() {
		FootMarkParentsChildAct act = dialogListener.adapter.act;
		InputMethodManager inputManager = 
            (InputMethodManager)act.editText.getContext()
           .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it open, so it
        // hides the keyboard if the keyboard is already showing.
        inputManager.toggleSoftInput(0, 
            InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
}
