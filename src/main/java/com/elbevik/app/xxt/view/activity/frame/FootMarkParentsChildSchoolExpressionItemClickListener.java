package com.elbevik.app.xxt.view.activity.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

class FootMarkParentsChildSchoolExpressionItemClickListener implements AdapterView.OnItemClickListener {
   final FootMarkParentsChildSchoolExpressionPageChangeListener listener;

   FootMarkParentsChildSchoolExpressionItemClickListener(FootMarkParentsChildSchoolExpressionPageChangeListener listener) {
      this.listener = listener;
   }

   public void onItemClick(AdapterView<?> parentView, View itemView, int position, long itemId) {
      // The image index wraps with %, but the name array is indexed by position directly, so
      // it needs an entry for every grid item.
      Bitmap bitmap = BitmapFactory.decodeResource(this.listener.adapter.parent.mActivity.getResources(), this.listener.adapter.parent.expressionImages1[position % this.listener.adapter.parent.expressionImages1.length]);
      ImageSpan span = new ImageSpan(this.listener.adapter.parent.mActivity, bitmap);
      SpannableString text = new SpannableString(this.listener.adapter.parent.expressionImageNames1[position]);
      // SPAN_EXCLUSIVE_EXCLUSIVE, so text typed next to the icon is not drawn
      // into it.
      text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      // The appended text is what FootMarkParentsChildSchoolCommentDialogSureListener later reads, encodes and posts.
      this.listener.adapter.parent.editText.append(text);
   }
}
