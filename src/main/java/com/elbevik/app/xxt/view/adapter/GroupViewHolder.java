/*
 * Holds the label and icon views of one item_group row between getView calls.
 */
package com.elbevik.app.xxt.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {
	TextView groupItem;
	ImageView groupImageview;
}
