package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.view.activity.ImageShowActivity;

class FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$3 implements View.OnClickListener {
   final FootMarkParentsChildAct$XxtGrowPathSchoolAdapter adapter;
   private final XxtGrowPathSchool data;

   FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$3(FootMarkParentsChildAct$XxtGrowPathSchoolAdapter adapter, XxtGrowPathSchool data) {
      this.adapter = adapter;
      this.data = data;
   }

   /**
    * Passes only this entry's photoUrl to ImageShowActivity. The grid click in $4 passes the whole
    * image list instead.
    */
   public void onClick(View view) {
      Intent intent = new Intent(this.adapter.parent.mActivity, ImageShowActivity.class);
      intent.putExtra("photoUrl", this.data.getPhotoUrl());
      this.adapter.parent.mActivity.startActivity(intent);
   }
}
