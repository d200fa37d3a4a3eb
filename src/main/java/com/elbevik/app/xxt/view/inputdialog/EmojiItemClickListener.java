/*
 * Inserts a first-page emoji at the cursor: it decodes the clicked image, wraps it in an ImageSpan
 * that covers the emoji's name text, and inserts that span string. The editable text therefore
 * holds the name while the field shows the picture.
 */
package com.elbevik.app.xxt.view.inputdialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

/**
 * 点击表情监听
 */
class EmojiItemClickListener implements AdapterView.OnItemClickListener {
	final EmojiInputDialog emojiInputDialog;

	EmojiItemClickListener(EmojiInputDialog emojiInputDialog) {
		this.emojiInputDialog = emojiInputDialog;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bitmap bitmap = null;
		// Taking the position modulo the array length keeps the image index in range; with 24
		// cells, position 5 maps to image 5.
		bitmap = BitmapFactory.decodeResource(emojiInputDialog.activity.getResources(),
				emojiInputDialog.emojiImages[arg2 % emojiInputDialog.emojiImages.length]);
		ImageSpan imageSpan = new ImageSpan(emojiInputDialog.activity, bitmap);
		SpannableString spannableString = new SpannableString(
				emojiInputDialog.emojiNames[arg2]);
		spannableString.setSpan(imageSpan, 0,
				emojiInputDialog.emojiNames[arg2].length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Inserts at the selection start, so the emoji lands at the cursor; toString on the field
		// later yields the name text.
		emojiInputDialog.inputEditText.getText().insert(emojiInputDialog.inputEditText.getSelectionStart(),
				spannableString);
	}
}
