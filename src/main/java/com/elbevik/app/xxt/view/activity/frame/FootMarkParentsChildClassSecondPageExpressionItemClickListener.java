package com.elbevik.app.xxt.view.activity.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on an expression cell appends that expression's name to the comment box, with the image
 * drawn over the text.
 */
class FootMarkParentsChildClassSecondPageExpressionItemClickListener implements AdapterView.OnItemClickListener {

	final FootMarkParentsChildClassExpressionPageChangeListener this$2;

	FootMarkParentsChildClassSecondPageExpressionItemClickListener(
			FootMarkParentsChildClassExpressionPageChangeListener listener) {
		this$2 = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The modulo keeps the image index inside expressionImages1. expressionImageNames1 is
		// indexed by position directly, so it must have an entry for every grid cell.
		Bitmap bitmap = BitmapFactory.decodeResource(this$2.this$1.this$0.mActivity.getResources(), this$2.this$1.this$0.expressionImages1[position
				% this$2.this$1.this$0.expressionImages1.length]);
		ImageSpan imageSpan = new ImageSpan(this$2.this$1.this$0.mActivity, bitmap);
		SpannableString spannableString = new SpannableString(this$2.this$1.this$0.expressionImageNames1[position]);
		spannableString.setSpan(imageSpan, 0, this$2.this$1.this$0.expressionImageNames1[position].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		this$2.this$1.this$0.editText.append(spannableString);
	}
}
