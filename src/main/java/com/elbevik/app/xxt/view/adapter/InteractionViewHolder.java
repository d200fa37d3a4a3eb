/*
 * Groups package-private references to a row's icon container, round icon, title, time,
 * description and badge views, with no behavior of its own.
 */
package com.elbevik.app.xxt.view.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.android.common.widget.BadgeView;
import com.elbevik.android.common.widget.CustomRoundImageView;

class InteractionViewHolder {
	LinearLayout layoutIcon;
    CustomRoundImageView ivIcon;
    TextView tvTitle;
    TextView tvTime;
    TextView tvDescription;
    BadgeView mBadgeView; 
}
