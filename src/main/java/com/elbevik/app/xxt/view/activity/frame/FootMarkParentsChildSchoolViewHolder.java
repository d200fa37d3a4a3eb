package com.elbevik.app.xxt.view.activity.frame;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android.common.widget.CustomGridView;

/**
 * Holds references to one list row's child views plus the owning adapter. It does no work itself.
 * soundCover is the view that the sound listeners FootMarkParentsChildSchoolSoundPlayClickListener and FootMarkParentsChildSchoolSoundToggleClickListener pass to audioPlayer.play.
 */
class FootMarkParentsChildSchoolViewHolder {
   TextView className;
   LinearLayout chatLinearLayout;
   TextView content;
   TextView date;
   ImageView discuss;
   LinearLayout discussLinearLayout;
   LinearLayout discussListLinearLayout;
   ImageView head;
   ImageView ivLike;
   TextView like;
   TextView likeCount;
   LinearLayout likeCountLinearLayout;
   LinearLayout likeLinearLayout;
   LinearLayout moreLinearLayout;
   TextView name;
   RelativeLayout itemRelativeLayout; // 整个item 布局
   CustomGridView photoCustomGridView; // 图片部分布局
   ImageView pics; // 1张图片
   TextView schoolName;
   ImageButton soundCover;
   RelativeLayout soundRelativeLayout; // 声音布局
   TextView soundSeconds;
   ImageView topHead;
   RelativeLayout topRelativeLayout; // 头部布局
   ImageView video;
   RelativeLayout videoRelativeLayout; // 视频布局
   final FootMarkParentsChildSchoolAdapter adapter;

   FootMarkParentsChildSchoolViewHolder(FootMarkParentsChildSchoolAdapter adapter) {
      this.adapter = adapter;
   }
}
