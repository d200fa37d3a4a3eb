package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;

class FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$2 implements View.OnClickListener {
   final FootMarkParentsChildAct$XxtGrowPathSchoolAdapter adapter;

   FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$2(FootMarkParentsChildAct$XxtGrowPathSchoolAdapter adapter) {
      this.adapter = adapter;
   }

   /**
    * Opens the user's own footmark screen with only the class name. Unlike the self branch in $8,
    * no id or name is passed.
    */
   public void onClick(View view) {
      Intent intent = new Intent(this.adapter.parent.mActivity, XxtGrowPathMySelfAct.class);
      intent.putExtra("classname", this.adapter.parent.className);
      this.adapter.parent.mActivity.startActivity(intent);
   }
}
