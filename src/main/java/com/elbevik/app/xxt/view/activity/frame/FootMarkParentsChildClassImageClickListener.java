/*
 * Opens the image viewer for one post when its single picture is tapped, sending that post's photo
 * URL as the only extra.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.view.activity.ImageShowActivity;

class FootMarkParentsChildClassImageClickListener implements
		android.view.View.OnClickListener {
		
	final FootMarkParentsChildClassAdapter adapter;

	private final XxtGrowPathClass data;

	FootMarkParentsChildClassImageClickListener(
            final FootMarkParentsChildClassAdapter adapter,
            final XxtGrowPathClass data) {
        this.adapter = adapter;
        this.data = data;
    }
		
		@Override
		public void onClick(View view) {
			FootMarkParentsChildAct act = adapter.act;
			// Shows only this post's photo under photoUrl. The image grid handler sends the whole
			// list under another key.
			Intent intent = new Intent(act.mActivity, ImageShowActivity.class);
			// The model captured when the listener was built decides which URL is sent, so each
			// row needs its own listener instance.
			intent.putExtra("photoUrl", data.getPhotoUrl());
			act.mActivity.startActivity(intent);
		}
	
}
