/*
 * Send button handler: it hides the keyboard and emoji panel, and then either shows a toast for
 * empty input or hands the text to the dialog's listener.
 */
package com.elbevik.app.xxt.view.inputdialog;

import android.view.View;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomToast;

/**
 * 点击发送监听
 */
class SendClickListener implements View.OnClickListener {
	final EmojiInputDialog emojiInputDialog;

	SendClickListener(EmojiInputDialog emojiInputDialog) {
		this.emojiInputDialog = emojiInputDialog;
	}

	@Override
	public void onClick(View v) {
		emojiInputDialog.inputMethodManager.hideSoftInputFromWindow(emojiInputDialog.inputEditText.getWindowToken(), 0);
		emojiInputDialog.expressionLayout.setVisibility(View.GONE);
		String inputString = emojiInputDialog.inputEditText.getText().toString();
		if (StringUtil.isEmpty(inputString)) {
			CustomToast.toastMessage(emojiInputDialog.activity, "请填写内容", false);
		} else {
			// The text is cleared before onSure runs, while inputString keeps the sent value.
			emojiInputDialog.inputEditText.setText("");
			emojiInputDialog.listener.onSure(inputString);
			// The listener decides whether the dialog closes; if it does, the dismiss override
			// hides the keyboard again.
			if (emojiInputDialog.listener.autoDimiss()) {
				emojiInputDialog.dismiss();
			}
		}
	}
}
