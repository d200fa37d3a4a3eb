/*
 * Fills a grid with up to nine image cells from an array of URLs, one cell per URL in array order.
 * getView inflates a cell only when no recycled view is passed in, keeps its ImageView in a
 * ViewHolder tag, and on each bind hands the URL to the shared ImageLoader with the options built
 * once in the constructor.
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

/**
 * Photo grid of one footmark post: the post's PhotoUrl split at "|". A post carries at most 9
 * photos, so no more than 9 cells are shown.
 */
public class PhotoAdapter extends BaseAdapter {
	/**
	 * Cap on cells: an array of 12 URLs gives a count of 9, and entries 9 to 11 are never
	 * requested.
	 */
	static final int MAX_PHOTOS = 9;

	private Context context;
	private String[] photoUrls;
	private DisplayImageOptions options;

	public PhotoAdapter(Context context, String[] photoUrls) {
		this.context = context;
		this.photoUrls = photoUrls;
		// resetViewBeforeLoading keeps a recycled cell from showing the previous post's photo.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_loading_default)
				.showImageOnFail(R.drawable.picfailed)
				.resetViewBeforeLoading(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return Math.min(photoUrls.length, MAX_PHOTOS);
	}

	@Override
	public Object getItem(int position) {
		return photoUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_published_grida, null);
			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The loader binds this URL to the reused ImageView, so a cell recycled from position 0 to
		// position 4 shows the URL at index 4.
		ImageLoader.getInstance().displayImage(photoUrls[position], holder.image, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
	}
}
