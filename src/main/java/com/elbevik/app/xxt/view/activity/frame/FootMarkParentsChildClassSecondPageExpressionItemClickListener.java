/*
 * Appends the emoji tapped on the second pager page to the activity's edit text, as the emoji's
 * text name drawn as an image.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

class FootMarkParentsChildClassSecondPageExpressionItemClickListener implements AdapterView.OnItemClickListener {

	final FootMarkParentsChildClassExpressionPageChangeListener listener;

	FootMarkParentsChildClassSecondPageExpressionItemClickListener(
			FootMarkParentsChildClassExpressionPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The modulo keeps the image index inside expressionImages1. expressionImageNames1 is
		// indexed by position directly, so it must have an entry for every grid cell.
		Bitmap bitmap = BitmapFactory.decodeResource(listener.adapter.act.mActivity.getResources(), listener.adapter.act.expressionImages1[position
				% listener.adapter.act.expressionImages1.length]);
		// The decoded bitmap becomes an image span, which is drawn in place of the characters it
		// covers.
		ImageSpan imageSpan = new ImageSpan(listener.adapter.act.mActivity, bitmap);
		SpannableString spannableString = new SpannableString(listener.adapter.act.expressionImageNames1[position]);
		// The span covers the whole name, so the edit text holds the name's characters while
		// showing the picture; with SPAN_EXCLUSIVE_EXCLUSIVE, text typed at either edge stays
		// outside the span.
		spannableString.setSpan(imageSpan, 0, listener.adapter.act.expressionImageNames1[position].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		listener.adapter.act.editText.append(spannableString);
	}
}
