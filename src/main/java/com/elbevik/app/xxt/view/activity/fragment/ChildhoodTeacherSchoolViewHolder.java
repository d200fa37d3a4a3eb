package com.elbevik.app.xxt.view.activity.fragment;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android.common.widget.CustomGridView;

/**
 * Caches the views of one item_xxt_grow_path row. It is stored as the row's tag so findViewById
 * runs only when a row is inflated.
 */
class ChildhoodTeacherSchoolViewHolder {
	ImageView head;// 头像
	TextView name;// 姓名
	TextView content;// 正文
	/**
	 * Used when the photo URL holds one entry. photoCustomGridView is used when it holds several
	 * "|"-separated entries.
	 */
	ImageView pics;// 相册，此处只会显示1张图片
	CustomGridView photoCustomGridView;// 相册
	ImageView video;// 视频封面
	ImageButton soundCover;// 语音封面
	TextView date;// 创建日期
	ImageView discuss;// 评论IMG
	LinearLayout likeLinearLayout;// 赞的容器
	ImageView ivLike;// 赞的标
	TextView like;// 赞
	TextView soundSeconds;// 语音多少秒
	LinearLayout discussLinearLayout;// 评论布局
	LinearLayout moreLinearLayout;// 查看更多评论
	LinearLayout discussListLinearLayout;// 评论列表
	LinearLayout chatLinearLayout;// "评论"线性布局
	LinearLayout likeCountLinearLayout;// 多少人赞过
	TextView likeCount;// 赞过的人数
	RelativeLayout itemRelativeLayout;// 评论列表中的tiem
	RelativeLayout topRelativeLayout;// 重新发表box
	ImageView topHead;// 直接发表本人的头像
	TextView schoolName,// 发表的学校
			className;// 发表的学生
	RelativeLayout videoRelativeLayout, soundRelativeLayout;
	final ChildhoodTeacherSchoolAdapter adapter;

	ChildhoodTeacherSchoolViewHolder(ChildhoodTeacherSchoolAdapter adapter) {
		this.adapter = adapter;
	}
}
