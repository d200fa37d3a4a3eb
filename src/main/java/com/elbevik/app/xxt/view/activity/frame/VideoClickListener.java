package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.android.common.util.Tools;
import com.elbevik.app.xxt.model.XxtGrowPathClass;

/**
 * Hands this item's video URL to Tools.playVideo with the adapter's context.
 */
class VideoClickListener implements View.OnClickListener {
    final XxtGrowPathClassAdapter adapter;

    private final XxtGrowPathClass data;

    VideoClickListener(XxtGrowPathClassAdapter adapter, XxtGrowPathClass data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        Tools.playVideo(adapter.context, data.getVideoUrl());
    }
}
