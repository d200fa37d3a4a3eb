/*
 * Shows a grid of images loaded through Universal Image Loader from the given URL array, one cell
 * per entry. Display options are built once in the constructor. They reset each cell before
 * loading, show placeholder resources while loading and on failure, and cache images on disk.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elbevik.app.xxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class CaiSanPicsAdapter extends BaseAdapter {
	private String[] datas;
	private Context context;
	private DisplayImageOptions options;

	public CaiSanPicsAdapter(Context context, String[] datas) {
		// The array's length is the item count, and each entry is passed to displayImage as a URL.
		this.datas = datas;
		this.context = context;
		// 图片显示选项
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageOnFail(2130837815)
				.showImageOnLoading(2130837817)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
	}

	@Override
	public int getCount() {
		return datas.length;
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CaiSanPicsViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new CaiSanPicsViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_caisan_item, null);
			viewholder.pics = (ImageView) convertView
					.findViewById(R.id.iv_item_pics);
			convertView.setTag(viewholder);
		} else {
			viewholder = (CaiSanPicsViewHolder) convertView.getTag();
		}
		// resetViewBeforeLoading clears the image left in a recycled cell, so the old picture is
		// not shown while the new URL loads.
		ImageLoader.getInstance().displayImage(datas[position],
				viewholder.pics, options);// 显示网络图片
		return convertView;
	}

}
