/*
 * Touch listener on the dialog's edit text that asks for the soft keyboard and hides the emoji
 * panel only when the input method manager reports that the keyboard was shown.
 */
package com.elbevik.app.xxt.view.inputdialog;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点击编辑框
 * 
 */
class EditTouchListener implements View.OnTouchListener {
	final EmojiInputDialog emojiInputDialog;

	EditTouchListener(EmojiInputDialog emojiInputDialog) {
		this.emojiInputDialog = emojiInputDialog;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (emojiInputDialog.inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED)) {
			emojiInputDialog.expressionLayout.setVisibility(View.GONE);
		}
		// Returning false leaves the touch to the EditText itself, so it still takes focus and
		// places the cursor.
		return false;
	}
}
