package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;

class FootMarkParentsChildSchoolMySelfClickListener implements View.OnClickListener {
   final FootMarkParentsChildSchoolAdapter adapter;

   FootMarkParentsChildSchoolMySelfClickListener(FootMarkParentsChildSchoolAdapter adapter) {
      this.adapter = adapter;
   }

   /**
    * Opens the user's own footmark screen with only the class name. Unlike the self branch in FootMarkParentsChildSchoolPersonalPageClickListener,
    * no id or name is passed.
    */
   public void onClick(View view) {
      Intent intent = new Intent(this.adapter.parent.mActivity, XxtGrowPathMySelfAct.class);
      intent.putExtra("classname", this.adapter.parent.className);
      this.adapter.parent.mActivity.startActivity(intent);
   }
}
