/*
 * Opens the comment screen for one post. On click it copies the post's fields into an Intent as
 * extras and starts the comment activity from the fragment's activity.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.view.activity.XxtGrowPathCommentAct;

/**
 * 评论点击监听
 */
class CommentClickListener implements View.OnClickListener {
    private final XxtGrowPathClass data;
    final XxtGrowPathClassAdapter adapter;

    CommentClickListener(XxtGrowPathClassAdapter xxtGrowPathClassAdapter, XxtGrowPathClass xgpc) {
        this.adapter = xxtGrowPathClassAdapter;
        data = xgpc;
    }


    public void onClick(View v) {

        // The Intent is built with the adapter's context but started from the fragment's activity,
        // so both must be live when the row is clicked.
        Intent xxt_zone_intent = new Intent(adapter.context,
                XxtGrowPathCommentAct.class);
        // These keys, including useId as spelled, must match the keys the comment screen reads, or
        // it gets a missing extra.
        xxt_zone_intent.putExtra("id", data.getId());
        xxt_zone_intent.putExtra("name", data.getTruename());
        xxt_zone_intent.putExtra("content", data.getContext());
        xxt_zone_intent.putExtra("date", data.getCreateDateString());
        xxt_zone_intent.putExtra("likeCount", data.getGoodCount());
        xxt_zone_intent.putExtra("photoUrl", data.getPhotoUrl());
        xxt_zone_intent.putExtra("videoPlayUrl", data.getVideoUrl());
        xxt_zone_intent.putExtra("soundPlayUrl", data.getSoundUrl());
        xxt_zone_intent.putExtra("isZan", data.getIsZan());
        xxt_zone_intent.putExtra("useId", data.getUserId());
        xxt_zone_intent.putExtra("avatar", data.getAvatar());
        adapter.fragment.mActivity.startActivity(xxt_zone_intent);
    }
}
