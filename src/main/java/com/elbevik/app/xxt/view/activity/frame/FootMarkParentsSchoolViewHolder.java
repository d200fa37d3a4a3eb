/*
 * Plain holder for the views of one list row: every view field starts null and is set and read by
 * other package code, and only the adapter reference is set by the constructor.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android.common.widget.CustomGridView;

/**
 * Caches the view references of one list row. soundCover is the button that the sound click
 * listeners hand to the audio player.
 */
class FootMarkParentsSchoolViewHolder {
    final FootMarkParentsSchoolAdapter adapter;
    LinearLayout chatLinearLayout;
    TextView className;
    TextView content;
    TextView date;
    ImageView discuss;
    LinearLayout discussLinearLayout;
    LinearLayout discussListLinearLayout;
    ImageView head;
    RelativeLayout itemRelativeLayout;
    ImageView ivLike;
    TextView like;
    TextView likeCount;
    LinearLayout likeCountLinearLayout;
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

    /**
     * Nothing is checked here; fields never filled stay null, so readers rely on the code that
     * inflates the row to set them.
     */
    FootMarkParentsSchoolViewHolder(FootMarkParentsSchoolAdapter adapter) {
        this.adapter = adapter;
    }
}
