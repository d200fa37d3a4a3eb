/*
 * Opens the full comment page for one post, passing that post's fields from the model captured
 * when the listener was built.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.view.activity.XxtGrowPathCommentAct;

class FootMarkParentsChildClassMoreCommentsClickListener implements
		android.view.View.OnClickListener {
		
		final FootMarkParentsChildClassAdapter adapter;

		private final XxtGrowPathClass data;

		FootMarkParentsChildClassMoreCommentsClickListener(
            final FootMarkParentsChildClassAdapter adapter,
            final XxtGrowPathClass data) {
        this.adapter = adapter;
        this.data = data;
    }
		
		@Override
		public void onClick(View v) {
			// Copies this post's fields into extras for the comment page. The key names here and
			// where they are read must match.
			Intent in=new Intent(adapter.context, XxtGrowPathCommentAct.class);
			// Values are read at tap time, so the comment page gets the post as it stood then.
			// Later changes in the feed do not reach the page that is already open.
			in.putExtra("id", data.getId());
			in.putExtra("name",data.getTruename());
			in.putExtra("content",data.getContext());
			in.putExtra("date", data.getCreateDateString());
			// likeCount and isZan are sent as whatever types their getters return, so the reading
			// side must use getters of the same types.
			in.putExtra("likeCount",data.getGoodCount());
			in.putExtra("photoUrl", data.getPhotoUrl());
			in.putExtra("videoPlayUrl", data.getVideoUrl());
			in.putExtra("soundPlayUrl",  data.getSoundUrl());
			in.putExtra("isZan",  data.getIsZan());
			in.putExtra("useId",data.getUserId());
			in.putExtra("avatar",data.getAvatar());
			adapter.act.mActivity.startActivity(in);
			}
}
