/*
 * Emoji button handler that hides the keyboard and flips the emoji panel between VISIBLE and GONE.
 */
package com.elbevik.app.xxt.view.inputdialog;

import android.view.View;

/** 点击表情按钮 */
class ToggleExpressionListener implements View.OnClickListener {
	final EmojiInputDialog emojiInputDialog;

	ToggleExpressionListener(EmojiInputDialog emojiInputDialog) {
		this.emojiInputDialog = emojiInputDialog;
	}

	@Override
	public void onClick(View v) {
		emojiInputDialog.inputMethodManager.hideSoftInputFromWindow(emojiInputDialog.inputEditText.getWindowToken(), 0);
		// Any state other than VISIBLE, GONE or INVISIBLE, makes the panel visible.
		if (emojiInputDialog.expressionLayout.getVisibility() == View.VISIBLE) {
			emojiInputDialog.expressionLayout.setVisibility(View.GONE);
		} else {
			emojiInputDialog.expressionLayout.setVisibility(View.VISIBLE);
		}
	}
}
