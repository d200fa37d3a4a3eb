/*
 * Inserts a second-page emoji at the cursor, reaching the dialog through the page listener. It
 * decodes the image at the clicked position and covers the matching second-page name text with an
 * ImageSpan of it.
 */
package com.elbevik.app.xxt.view.inputdialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

/** 点击第二组表情 */
class SecondPageItemClickListener implements AdapterView.OnItemClickListener {
	final EmojiPageChangeListener pageListener;

	SecondPageItemClickListener(EmojiPageChangeListener pageListener) {
		this.pageListener = pageListener;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bitmap bitmap = null;
		// The modulo keeps the image index inside emojiImagesPage2 for any grid position.
		bitmap = BitmapFactory.decodeResource(pageListener.emojiInputDialog.activity.getResources(),
				pageListener.emojiInputDialog.emojiImagesPage2[arg2
						% pageListener.emojiInputDialog.emojiImagesPage2.length]);
		ImageSpan imageSpan = new ImageSpan(pageListener.emojiInputDialog.activity, bitmap);
		// The name comes from the array parallel to emojiImagesPage2, so the inserted text is that
		// emoji's name.
		SpannableString spannableString = new SpannableString(
				pageListener.emojiInputDialog.emojiNamesPage2[arg2]);
		spannableString.setSpan(
				imageSpan,
				0,
				pageListener.emojiInputDialog.emojiNamesPage2[arg2].length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		pageListener.emojiInputDialog.inputEditText.getText().insert(
				pageListener.emojiInputDialog.inputEditText.getSelectionStart(), spannableString);
	}
}
