/*
 * Opens the comment screen for one school footprint entry when its more-comments control is
 * tapped. The listener holds the adapter and the entry. On click it copies the entry's fields into
 * Intent extras under fixed string keys and starts the screen through the adapter owner's
 * activity.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.view.activity.XxtGrowPathCommentAct;

class FootMarkNewSchoolMoreCommentsClickListener implements View.OnClickListener {
	  final FootMarkNewSchoolAdapter adapter;
	  private final XxtGrowPathSchool data;
	  
	  FootMarkNewSchoolMoreCommentsClickListener(FootMarkNewSchoolAdapter adapter,
	      XxtGrowPathSchool data)
	  {
	    this.adapter = adapter;
	    this.data = data;
	  }
	  
	  @Override
	  public void onClick(View v) {
	      Intent intent = new Intent(adapter.context, XxtGrowPathCommentAct.class);
	      // Extras are looked up by key, and several keys differ from their getters (content from
	      // getContext, videoPlayUrl from getVideoUrl, useId from getUserId), so match on the key
	      // string, not the getter name.
	      intent.putExtra("id", this.data.getId());
	      intent.putExtra("name", this.data.getTruename());
	      intent.putExtra("content", this.data.getContext());
	      intent.putExtra("date", this.data.getCreateDateString());
	      intent.putExtra("likeCount", this.data.getGoodCount());
	      intent.putExtra("photoUrl", this.data.getPhotoUrl());
	      intent.putExtra("videoPlayUrl", this.data.getVideoUrl());
	      intent.putExtra("soundPlayUrl", this.data.getSoundUrl());
	      intent.putExtra("isZan", this.data.getIsZan());
	      intent.putExtra("useId", this.data.getUserId());
	      intent.putExtra("avatar", this.data.getAvatar());

	      adapter.owner.mActivity.startActivity(intent);
	  }
}
