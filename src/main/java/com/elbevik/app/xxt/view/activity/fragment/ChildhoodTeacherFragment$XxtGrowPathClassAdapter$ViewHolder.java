package com.elbevik.app.xxt.view.activity.fragment;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android.common.widget.CustomGridView;

/**
 * Caches the child views of one item_childhood_teacher_class row. It is stored as the row's tag,
 * so findViewById runs only when a row is first inflated.
 */
class ChildhoodTeacherFragment$XxtGrowPathClassAdapter$ViewHolder {
    LinearLayout chatLinearLayout;
    TextView className;
    TextView content;
    TextView date;
    ImageView discuss;
    LinearLayout discussLinearLayout;
    LinearLayout discussListLinearLayout;
    ImageView head;
    TextView like;
    TextView likeCount;
    LinearLayout likeLinearLayout;
    LinearLayout moreLinearLayout;
    TextView name;
    CustomGridView photoCustomGridView;
    ImageView pics;
    TextView schoolName;
    ImageButton soundCover;
    RelativeLayout soundRelativeLayout;
    TextView soundSeconds;
    ImageView topHead;
    RelativeLayout topRelativeLayout;
    ImageView video;
    RelativeLayout videoRelativeLayout;

final ChildhoodTeacherFragment$XxtGrowPathClassAdapter adapter;
    ChildhoodTeacherFragment$XxtGrowPathClassAdapter$ViewHolder(ChildhoodTeacherFragment$XxtGrowPathClassAdapter adapter) {
        this.adapter=adapter;
    }
}
