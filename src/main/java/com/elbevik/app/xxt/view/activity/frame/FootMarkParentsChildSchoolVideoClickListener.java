/*
 * Plays a row's video when tapped by handing the post's video URL and the adapter's context to
 * Tools.playVideo. The only state kept is the row object captured at construction.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.android.common.util.Tools;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;

class FootMarkParentsChildSchoolVideoClickListener implements View.OnClickListener {
   final FootMarkParentsChildSchoolAdapter adapter;
   private final XxtGrowPathSchool data;

   FootMarkParentsChildSchoolVideoClickListener(FootMarkParentsChildSchoolAdapter adapter, XxtGrowPathSchool data) {
      this.adapter = adapter;
      this.data = data;
   }

   public void onClick(View view) {
      Tools.playVideo(this.adapter.context, this.data.getVideoUrl());
   }
}
