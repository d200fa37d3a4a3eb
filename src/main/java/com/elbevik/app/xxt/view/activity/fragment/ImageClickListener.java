/*
 * Opens the image viewer for one post photo, passing the post's photo URL under the photoUrl key.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.view.activity.ImageShowActivity;

/**
 * Def:图片点击监听类
 */

class ImageClickListener implements View.OnClickListener {
    private final XxtGrowPathClass data;
    final XxtGrowPathClassAdapter adapter;

    ImageClickListener(XxtGrowPathClassAdapter xxtGrowPathClassAdapter, XxtGrowPathClass xgpc) {
        this.adapter = xxtGrowPathClassAdapter;
        this.data = xgpc;
    }

    public void onClick(View v) {
        // ImageItemClickListener sends a list under another key; this listener sends only the
        // single URL.
        Intent intent = new Intent(adapter.fragment.mActivity,
                ImageShowActivity.class);
        intent.putExtra("photoUrl", data.getPhotoUrl());
        adapter.fragment.mActivity.startActivity(intent);
    }
}
