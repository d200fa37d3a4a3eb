package com.elbevik.app.xxt.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views XxtRecipeAdapter finds once per inflated row, plus the adapter that created it.
 */
class XxtRecipeAdapterViewHolder {
	final XxtRecipeAdapter adapter; 
	TextView date;
	TextView time;
	TextView title;
	ImageView pics;
	TextView info;
	View line1;
	View line2;
	XxtRecipeAdapterViewHolder(XxtRecipeAdapter adapter)
	{
		this.adapter = adapter;
	}
}
