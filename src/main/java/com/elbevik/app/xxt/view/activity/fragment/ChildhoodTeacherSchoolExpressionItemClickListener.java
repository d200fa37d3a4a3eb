/*
 * Click handler for the first expression grid: it decodes the tapped picture, wraps the picture's
 * name in an ImageSpan and adds it to the comment box through the fragment held by outer.adapter.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

/**
 * An expression on page 1 of the picker: appends its name to the edit box, drawn as the picture.
 */
class ChildhoodTeacherSchoolExpressionItemClickListener implements AdapterView.OnItemClickListener {
	final ChildhoodTeacherSchoolCommentClickListener outer;

	ChildhoodTeacherSchoolExpressionItemClickListener(ChildhoodTeacherSchoolCommentClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChildhoodTeacherFragment fragment = outer.adapter.fragment;
		// The modulo keeps the picture index inside expressionImages, so position 25 with 20
		// pictures would read index 5.
		Bitmap bitmap = BitmapFactory.decodeResource(fragment.mActivity.getResources(),
				fragment.expressionImages[position % fragment.expressionImages.length]);
		ImageSpan imageSpan = new ImageSpan(fragment.mActivity, bitmap);
		// The name is read at position unchanged, so expressionImageNames needs an entry for each
		// grid position.
		SpannableString spannableString = new SpannableString(fragment.expressionImageNames[position]);
		spannableString.setSpan(imageSpan, 0, fragment.expressionImageNames[position].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fragment.editText.append(spannableString);
	}
}
