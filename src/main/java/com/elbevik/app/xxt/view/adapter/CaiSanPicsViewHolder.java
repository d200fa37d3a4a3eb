/*
 * Caches the single image view of one picture grid cell for reuse by getView.
 */
package com.elbevik.app.xxt.view.adapter;

import android.widget.ImageView;

class CaiSanPicsViewHolder {
	ImageView pics;
}
