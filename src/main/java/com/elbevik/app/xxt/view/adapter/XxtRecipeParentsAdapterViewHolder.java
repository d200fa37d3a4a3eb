package com.elbevik.app.xxt.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views XxtRecipeParentsAdapter finds once per inflated row, along with the adapter
 * that built it.
 */
class XxtRecipeParentsAdapterViewHolder {
	final XxtRecipeParentsAdapter adapter; 
	TextView date;
	TextView time;
	TextView title;
	ImageView pics;
	TextView info;
	View line1;
	View line2;
	XxtRecipeParentsAdapterViewHolder(XxtRecipeParentsAdapter adapter)
	{
		this.adapter = adapter;
	}
}
