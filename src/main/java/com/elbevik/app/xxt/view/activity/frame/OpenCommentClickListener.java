package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.view.activity.XxtGrowPathCommentAct;

/**
 * Opens the comment screen for one item, copying the item's display fields into the intent.
 */
class OpenCommentClickListener implements View.OnClickListener {
    final XxtGrowPathClassAdapter adapter;

    private final XxtGrowPathClass data;

    OpenCommentClickListener(XxtGrowPathClassAdapter adapter, XxtGrowPathClass data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(adapter.context, XxtGrowPathCommentAct.class);
        // The receiving screen reads extras by these key names, including "useId", so a key must
        // be renamed on both sides together.
        intent.putExtra("id", data.getId());
        intent.putExtra("name", data.getTruename());
        intent.putExtra("content", data.getContext());
        intent.putExtra("date", data.getCreateDateString());
        intent.putExtra("likeCount", data.getGoodCount());
        intent.putExtra("photoUrl", data.getPhotoUrl());
        intent.putExtra("videoPlayUrl", data.getVideoUrl());
        intent.putExtra("soundPlayUrl", data.getSoundUrl());
        intent.putExtra("isZan", data.getIsZan());
        intent.putExtra("useId", data.getUserId());
        intent.putExtra("avatar", data.getAvatar());
        adapter.footMarkNewAct.mActivity.startActivity(intent);
    }
}
