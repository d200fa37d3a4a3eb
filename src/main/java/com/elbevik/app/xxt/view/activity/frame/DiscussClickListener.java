package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathClass;

class DiscussClickListener implements View.OnClickListener {
    final XxtGrowPathClassAdapter adapter;

    private final XxtGrowPathClass data;

    DiscussClickListener(XxtGrowPathClassAdapter adapter, XxtGrowPathClass data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // This id becomes the target of the comment sent by ReplyClickListener.
        adapter.footMarkNewAct.id = data.getId();
        data.setShowDiscuss(!data.isShowDiscuss());
        // close the discussion area of every other item
        for (XxtGrowPathClass xgpc : adapter.datas) {
            if (xgpc.getId() == data.getId()) {
                continue;
            }
            xgpc.setShowDiscuss(false);
        }
        // Redraws every row so the areas closed above disappear.
        adapter.notifyDataSetChanged();
    }
}
