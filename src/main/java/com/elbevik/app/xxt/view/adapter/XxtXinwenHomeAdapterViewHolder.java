/*
 * Caches the title, content, picture and dot views of one news home row.
 */
package com.elbevik.app.xxt.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class XxtXinwenHomeAdapterViewHolder {
	TextView tv_item;
	TextView tv_item_two;
	ImageView list_item_home_image;
	ImageView list_item_xxtjoumalisshome_hongdian;
}
