/*
 * Caches the views of one school feed row and the adapter that made it. The views are looked up
 * once when the row is inflated and reused on each rebind.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android.common.widget.CustomGridView;

/**
 * Description 数据缓存层
 * 
 * 
 */
class FootMarkNewSchoolViewHolder {
	/**
	 * A holder belongs to an inflated row, not to an item, so its views show whatever item the row
	 * was last bound to.
	 */
	final FootMarkNewSchoolAdapter adapter;

	FootMarkNewSchoolViewHolder(FootMarkNewSchoolAdapter adapter) {
		this.adapter = adapter;
	}

	// view相关
	ImageButton soundCover;

	CustomGridView photoCustomGridView;

	ImageView topHead, head, pics, video, ivLike, discuss;// 头像视频多个图片

	TextView name, content, date, className, like, likeCount, soundSeconds,
			schoolName;// 名字内容日期班级点赞数语音时间

	RelativeLayout itemRelativeLayout, topRelativeLayout,
			soundRelativeLayout, videoRelativeLayout;// 空间与空间话题评论的整个布局图片行，评论，语音所在的relativeLayout布局，视频所在的relativeLayout布局

	LinearLayout moreLinearLayout, likeCountLinearLayout, chatLinearLayout,
			discussLinearLayout, discussListLinearLayout, likeLinearLayout;// 更多按钮布局，点赞等布局，评论按钮布局，评论按钮布局评论框，评论列表，点赞列表
}
