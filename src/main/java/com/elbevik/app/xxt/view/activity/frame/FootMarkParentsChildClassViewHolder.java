/*
 * Caches the views of one post row, so getView looks them up once when the row is inflated and
 * reuses them through the row's tag whenever the row is recycled.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android.common.widget.CustomGridView;

class FootMarkParentsChildClassViewHolder {

	ImageView head;

	TextView name;

	TextView content;

	ImageView pics;

	CustomGridView photoCustomGridView;

	ImageView video;

	ImageButton soundCover;

	TextView soundSeconds;

	TextView date;

	ImageView discuss;

	TextView like;

	TextView likeCount;

	ImageView ivLike;

	LinearLayout likeCountLinearLayout;

	LinearLayout likeLinearLayout;

	LinearLayout chatLinearLayout;

	LinearLayout discussLinearLayout;

	LinearLayout discussListLinearLayout;

	LinearLayout moreLinearLayout;

	RelativeLayout videoRelativeLayout;

	RelativeLayout soundRelativeLayout;

	RelativeLayout itemRelativeLayout;

	RelativeLayout topRelativeLayout;

	/**
	 * Header views, made visible only on the first row.
	 */
	ImageView topHead;
	TextView schoolName;
	TextView className;

	/**
	 * Back-reference to the adapter that created this holder.
	 */
	final FootMarkParentsChildClassAdapter adapter;

	FootMarkParentsChildClassViewHolder(FootMarkParentsChildClassAdapter adapter) {
		this.adapter = adapter;
	}

}
