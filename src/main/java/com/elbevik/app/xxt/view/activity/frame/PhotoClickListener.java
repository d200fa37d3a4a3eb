package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.view.activity.ImageShowActivity;

/**
 * Shows only this item's single photo; ImageListItemClickListener sends the whole list under a
 * different key.
 */
class PhotoClickListener implements View.OnClickListener {
    final XxtGrowPathClassAdapter adapter;

    private final XxtGrowPathClass data;

    PhotoClickListener(XxtGrowPathClassAdapter adapter, XxtGrowPathClass data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(adapter.footMarkNewAct.mActivity, ImageShowActivity.class);
        intent.putExtra("photoUrl", data.getPhotoUrl());
        adapter.footMarkNewAct.mActivity.startActivity(intent);
    }
}
