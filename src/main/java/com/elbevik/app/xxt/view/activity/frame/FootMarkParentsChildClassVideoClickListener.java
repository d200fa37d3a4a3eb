/*
 * When the video control is tapped, passes the post's video URL and the adapter's context to
 * Tools.playVideo; nothing else in the row changes.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.android.common.util.Tools;
import com.elbevik.app.xxt.model.XxtGrowPathClass;

class FootMarkParentsChildClassVideoClickListener implements
		android.view.View.OnClickListener {
		
	final FootMarkParentsChildClassAdapter adapter;

	private final XxtGrowPathClass data;

	FootMarkParentsChildClassVideoClickListener(
            final FootMarkParentsChildClassAdapter adapter,
            final XxtGrowPathClass data) {
        this.adapter = adapter;
        this.data = data;
    }
		
		@Override
		public void onClick(View view) {
			Tools.playVideo(adapter.context, data.getVideoUrl());
		}
	
}
