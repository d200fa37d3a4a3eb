/*
 * Opens XxtGrowPathCommentAct for one row's post when its more-comments control is tapped. Each
 * field of the XxtGrowPathSchool captured at construction is copied into an intent extra.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.view.activity.XxtGrowPathCommentAct;

class FootMarkParentsChildSchoolMoreCommentsClickListener implements View.OnClickListener {
   final FootMarkParentsChildSchoolAdapter adapter;
   private final XxtGrowPathSchool data;

   FootMarkParentsChildSchoolMoreCommentsClickListener(FootMarkParentsChildSchoolAdapter adapter, XxtGrowPathSchool data) {
      this.adapter = adapter;
      this.data = data;
   }

   public void onClick(View view) {
      // The intent is built with the adapter's context but started from the parent's activity.
      Intent intent = new Intent(this.adapter.context, XxtGrowPathCommentAct.class);
      intent.putExtra("id", this.data.getId());
      intent.putExtra("name", this.data.getTruename());
      intent.putExtra("content", this.data.getContext());
      intent.putExtra("date", this.data.getCreateDateString());
      intent.putExtra("likeCount", this.data.getGoodCount());
      intent.putExtra("photoUrl", this.data.getPhotoUrl());
      intent.putExtra("videoPlayUrl", this.data.getVideoUrl());
      intent.putExtra("soundPlayUrl", this.data.getSoundUrl());
      intent.putExtra("isZan", this.data.getIsZan());
      // The user id goes under the key useId, not userId, so whatever reads it must use that
      // spelling.
      intent.putExtra("useId", this.data.getUserId());
      intent.putExtra("avatar", this.data.getAvatar());
      this.adapter.parent.mActivity.startActivity(intent);
   }
}
