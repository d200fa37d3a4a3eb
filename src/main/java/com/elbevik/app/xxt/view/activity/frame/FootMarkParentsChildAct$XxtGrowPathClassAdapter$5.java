package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.android.common.util.Tools;
import com.elbevik.app.xxt.model.XxtGrowPathClass;

class FootMarkParentsChildAct$XxtGrowPathClassAdapter$5 implements
		android.view.View.OnClickListener {
		
	final FootMarkParentsChildAct$XxtGrowPathClassAdapter adapter;

	private final XxtGrowPathClass data;

	FootMarkParentsChildAct$XxtGrowPathClassAdapter$5(
            final FootMarkParentsChildAct$XxtGrowPathClassAdapter adapter,
            final XxtGrowPathClass data) {
        this.adapter = adapter;
        this.data = data;
    }
		
		@Override
		public void onClick(View view) {
			// Plays this post's video. The data is captured when the row's listener is built, so
			// the listener stays bound to that row.
			Tools.playVideo(adapter.context, data.getVideoUrl());
		}
	
}
