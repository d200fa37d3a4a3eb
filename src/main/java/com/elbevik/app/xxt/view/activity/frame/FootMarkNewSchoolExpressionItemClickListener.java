/*
 * Inserts a tapped expression into the owner page's text field. The cell's drawable is decoded to
 * a bitmap and attached as an image span over the expression's name text, so the field shows the
 * picture while its text keeps the name.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

/**
 * Description 点击表情监听
 * 
 * 
 */
class FootMarkNewSchoolExpressionItemClickListener implements AdapterView.OnItemClickListener {

	final FootMarkNewSchoolExpressionPageChangeListener listener;

	FootMarkNewSchoolExpressionItemClickListener(FootMarkNewSchoolExpressionPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position % length keeps the drawable index inside the array; with 20 drawables, cell 23
		// would use drawable 3.
		Bitmap bitmap = BitmapFactory.decodeResource(listener.adapter.owner.mActivity.getResources(),
				listener.adapter.owner.expressionImages1[position % listener.adapter.owner.expressionImages1.length]);
		ImageSpan imageSpan = new ImageSpan(listener.adapter.owner.mActivity, bitmap);
            SpannableString spannableString = new SpannableString(listener.adapter.owner.expressionImageNames1[position]);
            // The span covers the whole name, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at
            // either edge out of the image.
            spannableString.setSpan(imageSpan, 0, listener.adapter.owner.expressionImageNames1[position].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            listener.adapter.owner.editText.append(spannableString);
	}
}
