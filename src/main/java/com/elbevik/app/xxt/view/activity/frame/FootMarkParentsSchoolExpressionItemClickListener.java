package com.elbevik.app.xxt.view.activity.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

class FootMarkParentsSchoolExpressionItemClickListener implements AdapterView.OnItemClickListener {
    final FootMarkParentsSchoolExpressionPageChangeListener outer;

    FootMarkParentsSchoolExpressionItemClickListener(FootMarkParentsSchoolExpressionPageChangeListener listener) {
        this.outer = listener;
    }

    /**
     * Appends an emoticon to editText, using the bitmap from expressionImages1 with position
     * wrapped modulo its length. The span covers as many characters as
     * expressionImageNames1[position] has, and the span is SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Bitmap bitmap = BitmapFactory.decodeResource(this.outer.adapter.act.mActivity.getResources(), this.outer.adapter.act.expressionImages1[Integer.parseInt(new StringBuilder(String.valueOf(position % this.outer.adapter.act.expressionImages1.length)).toString())]);
        ImageSpan imageSpan = new ImageSpan(this.outer.adapter.act.mActivity, bitmap);
        SpannableString spannableString = new SpannableString(this.outer.adapter.act.expressionImageNames1[position]);
        spannableString.setSpan(imageSpan, 0, this.outer.adapter.act.expressionImageNames1[position].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.outer.adapter.act.editText.append(spannableString);
    }
}
