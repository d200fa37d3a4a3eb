package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.view.activity.ImageShowActivity;

class FootMarkParentsChildAct$XxtGrowPathClassAdapter$3 implements
		android.view.View.OnClickListener {
		
	final FootMarkParentsChildAct$XxtGrowPathClassAdapter adapter;

	private final XxtGrowPathClass data;

	FootMarkParentsChildAct$XxtGrowPathClassAdapter$3(
            final FootMarkParentsChildAct$XxtGrowPathClassAdapter adapter,
            final XxtGrowPathClass data) {
        this.adapter = adapter;
        this.data = data;
    }
		
		@Override
		public void onClick(View view) {
			FootMarkParentsChildAct act = adapter.this$0;
			// Shows only this post's photo under photoUrl. The image grid handler sends the whole
			// list under another key.
			Intent intent = new Intent(act.mActivity, ImageShowActivity.class);
			intent.putExtra("photoUrl", data.getPhotoUrl());
			act.mActivity.startActivity(intent);
		}
	
}
