package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elbevik.app.xxt.view.activity.ImageShowActivity;

import java.util.ArrayList;

class FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$4 implements AdapterView.OnItemClickListener {
   final FootMarkParentsChildAct$XxtGrowPathSchoolAdapter adapter;

   FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$4(FootMarkParentsChildAct$XxtGrowPathSchoolAdapter adapter) {
      this.adapter = adapter;
   }

   /**
    * The tapped position is ignored, and ImageShowActivity gets the adapter's whole imageList. The
    * cast needs imageList to be an ArrayList at runtime, or a ClassCastException follows.
    */
   public void onItemClick(AdapterView<?> parentView, View itemView, int position, long itemId) {
      Intent intent = new Intent(this.adapter.parent.mActivity, ImageShowActivity.class);
      intent.putStringArrayListExtra("imagetupianquanbu", (ArrayList)this.adapter.imageList);
      this.adapter.parent.mActivity.startActivity(intent);
   }
}
