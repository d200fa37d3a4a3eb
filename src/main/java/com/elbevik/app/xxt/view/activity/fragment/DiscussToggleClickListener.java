/*
 * Flips the comment section of one post open or closed and closes the section of every post with a
 * different id, then refreshes the adapter so the rows redraw.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathClass;

/**
 * 隐藏更多评论视图切换监听类
 */
class DiscussToggleClickListener implements View.OnClickListener {

    private final XxtGrowPathClass data;

    final XxtGrowPathClassAdapter adapter;

    DiscussToggleClickListener(XxtGrowPathClassAdapter xxtGrowPathClassAdapter, XxtGrowPathClass xgpc) {
        adapter = xxtGrowPathClassAdapter;
        data = xgpc;
    }

    public void onClick(View v) {
        // The fragment records the clicked post's id whether the section is being opened or
        // closed.
        adapter.fragment.id = data.getId();
        data.setShowDiscuss(!data.isShowDiscuss());
        for (XxtGrowPathClass i : adapter.datas) {
            if (i.getId() != data.getId()) {
                i.setShowDiscuss(false);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
