/*
 * Holds the name and icon views of one item_group row for MenuAdapter.
 */
package com.elbevik.app.xxt.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MenuViewHolder {
	TextView groupItem;
	ImageView groupImageview;
}
