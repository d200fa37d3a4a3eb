/*
 * Tap handler for one post's single image view. It keeps the adapter and the post given at
 * construction, and on click it starts the image viewer from the parent activity.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.view.activity.ImageShowActivity;

class FootMarkParentsChildSchoolImageClickListener implements View.OnClickListener {
   final FootMarkParentsChildSchoolAdapter adapter;
   private final XxtGrowPathSchool data;

   FootMarkParentsChildSchoolImageClickListener(FootMarkParentsChildSchoolAdapter adapter, XxtGrowPathSchool data) {
      this.adapter = adapter;
      this.data = data;
   }

   /**
    * Passes only this entry's photoUrl to ImageShowActivity. The grid click in FootMarkParentsChildSchoolImageListClickListener passes the whole
    * image list instead.
    */
   public void onClick(View view) {
      Intent intent = new Intent(this.adapter.parent.mActivity, ImageShowActivity.class);
      // The URL is read from the stored post at click time, so any later change to that post's
      // photoUrl is what gets sent.
      intent.putExtra("photoUrl", this.data.getPhotoUrl());
      this.adapter.parent.mActivity.startActivity(intent);
   }
}
