/*
 * Plain holder for the six views of a home-notice row; XxtNoticeHomeAdapter.getView fills it and
 * sets it as the row's tag.
 */
package com.elbevik.app.xxt.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class XxtNoticeHomeAdapterViewHolder {
	TextView tv_item;
	TextView tv_item_two;
	ImageView list_item_home_image;
	TextView list_item_xxtnoticehome_time;
	ImageView list_item_xxtnoticehome_hongdian;
	TextView xxtnoticehome_item_title;
}
