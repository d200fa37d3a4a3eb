package com.elbevik.app.xxt.view.activity.frame;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android.common.widget.CustomGridView;

/**
 * Caches the views of one row, found once at inflation and kept as the row's tag. The top fields
 * belong to the header section, which only row 0 shows.
 */
class FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$ViewHolder
{
  ImageView head;
  TextView name;
  TextView content;
  ImageView pics;
  CustomGridView photoCustomGridView;
  TextView likeCount;
  ImageView ivLike;
  LinearLayout likeCountLinearLayout;
  ImageView video;
  RelativeLayout videoRelativeLayout;
  ImageButton soundCover;
  TextView soundSeconds;
  RelativeLayout soundRelativeLayout;
  TextView date;
  ImageView discuss;
  TextView like;
  LinearLayout likeLinearLayout;
  LinearLayout chatLinearLayout;
  LinearLayout discussLinearLayout;
  LinearLayout discussListLinearLayout;
  LinearLayout moreLinearLayout;
  RelativeLayout itemRelativeLayout;

  ImageView topHead;
  TextView schoolName;
  TextView className;
  RelativeLayout topRelativeLayout;
  final FootMarkParentsSchoolAct$XxtGrowPathClassAdapter adapter;

  FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$ViewHolder(FootMarkParentsSchoolAct$XxtGrowPathClassAdapter adapter)
  {
    this.adapter = adapter;
  }
}
