/*
 * Plays the post's video on each click by handing its URL and the adapter's context to
 * Tools.playVideo.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.view.View;

import com.elbevik.android.common.util.Tools;
import com.elbevik.app.xxt.model.XxtGrowPathClass;

/**
 * 视频点击监听类
 */
class VideoClickListener implements View.OnClickListener {

    private final XxtGrowPathClass data;
    final XxtGrowPathClassAdapter adapter;

    VideoClickListener(XxtGrowPathClassAdapter xxtGrowPathClassAdapter, XxtGrowPathClass xgpc) {
        adapter = xxtGrowPathClassAdapter;
        data = xgpc;
    }

    public void onClick(View v) {
        // The URL is read from the post at click time, not when the listener was created.
        Tools.playVideo(adapter.context, data.getVideoUrl());
    }
}
