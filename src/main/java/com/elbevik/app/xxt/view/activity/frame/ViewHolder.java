package com.elbevik.app.xxt.view.activity.frame;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android.common.widget.CustomGridView;

/**
 * Holds one row's views. The sound listeners read soundCover through adapter.holder, not through a
 * holder of their own.
 */
class ViewHolder {
    final XxtGrowPathClassAdapter adapter;

    ImageView head;
    CustomGridView photoCustomGridView;
    LinearLayout chatLinearLayout;
    LinearLayout likeLinearLayout;
    TextView likeCount;
    TextView content;
    TextView date;
    TextView soundSeconds;
    LinearLayout discussListLinearLayout; // 评论区域
    LinearLayout discussLinearLayout;// 评论的主界面
    TextView name;
    TextView className;
    TextView like;
    ImageView discuss;
    ImageView ivLike;

    /**
     * 视频播放区域
     */
    RelativeLayout videoRelativeLayout; // 主视频界面
    ImageView video; // 视频播放或者显示

    /**
     * 后面更多区域
     */
    LinearLayout moreLinearLayout;

    RelativeLayout topRelativeLayout;
    ImageView topHead;
    TextView schoolName;
    ImageView pics;

    RelativeLayout soundRelativeLayout;
    /**
     * Passed to audioPlayer.play by both sound listeners.
     */
    ImageButton soundCover;

    RelativeLayout itemRelativeLayout;
    LinearLayout likeCountLinearLayout;

    ViewHolder(final XxtGrowPathClassAdapter adapter) {
        this.adapter = adapter;
    }
}
