package com.elbevik.app.xxt.view.activity.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

class FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$GuidePageChangeListener$1
  implements AdapterView.OnItemClickListener
{
  final FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$GuidePageChangeListener listener;

  FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$GuidePageChangeListener$1(FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$GuidePageChangeListener listener)
  {
    this.listener = listener;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The modulo wraps the index into the image array, e.g. with 20 images position 21 uses image
    // 1.
    Bitmap bitmap = BitmapFactory.decodeResource(listener.adapter.activity.mActivity.getResources(), listener.adapter.activity.expressionImages1[(position % listener.adapter.activity.expressionImages1.length)]);

    ImageSpan imageSpan = new ImageSpan(listener.adapter.activity.mActivity, bitmap);

    SpannableString spannableString = new SpannableString(listener.adapter.activity.expressionImageNames[position]);
    // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed right at either edge of the icon stays
    // outside the image span.
    spannableString.setSpan(imageSpan, 0, listener.adapter.activity.expressionImageNames1[position].length(), 33);

    listener.adapter.activity.editText.append(spannableString);
  }
}
