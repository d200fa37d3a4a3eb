/*
 * Posted from EmojiInputDialog.initViews with a 400 ms delay, this toggles the soft keyboard
 * through the input method service taken from the edit text's context.
 */
package com.elbevik.app.xxt.view.inputdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** 显示键盘 */
class ShowKeyboardRunnable implements Runnable {
	final EmojiInputDialog emojiInputDialog;

	ShowKeyboardRunnable(EmojiInputDialog emojiInputDialog) {
		this.emojiInputDialog = emojiInputDialog;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void run() {
		InputMethodManager inputManager = (InputMethodManager) emojiInputDialog.inputEditText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// It toggles rather than shows, so a keyboard that is already open would be closed.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
