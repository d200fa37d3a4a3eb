/*
 * Groups four text views and two image views of one home list row so they are found once and
 * reached by field.
 */
package com.elbevik.app.xxt.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class XxtZuoyeHomeAdapterViewHolder {
	TextView tv_item;
	TextView tv_item_two;
	TextView list_item_xxtnoticehome_time;
	TextView xxtnoticehome_item_title;
	ImageView list_item_home_image;
	ImageView list_item_xxtnoticehome_hongdian;
}
