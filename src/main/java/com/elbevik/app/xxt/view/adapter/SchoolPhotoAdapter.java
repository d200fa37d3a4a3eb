/*
 * Binds a list of SchoolPhoto items to a grid, one cell per item in list order. getView inflates
 * grid_item_school_photo only when no recycled view is passed in, and keeps its image and title
 * views in a ViewHolder tag. On every bind it loads the item's image URL through the shared
 * ImageLoader and sets the title's visibility and text for that item.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.SchoolPhoto;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Photo wall of a school module: one cell per SchoolPhoto, the picture with its title under it.
 * Photos just published have no title, so the title line is hidden for them.
 */
public class SchoolPhotoAdapter extends BaseAdapter {
	private Context context;
	private List<SchoolPhoto> datas;
	private DisplayImageOptions options;

	public SchoolPhotoAdapter(Context context, List<SchoolPhoto> datas) {
		this.context = context;
		this.datas = datas;
		// While a URL is being fetched the cell shows the loading placeholder, and on failure it
		// shows the failure image. Fetched images are also kept in the disc cache.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_loading_default)
				.showImageOnFail(R.drawable.picfailed)
				.resetViewBeforeLoading(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_school_photo, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.iv_school_photo);
			holder.title = (TextView) convertView.findViewById(R.id.tv_school_photo_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SchoolPhoto photo = datas.get(position);
		ImageLoader.getInstance().displayImage(photo.getImageUrl(), holder.photo, options);
		// Visibility is set in both branches because a recycled cell may come from an item in the
		// other state. Without VISIBLE here, a titled photo placed in a cell that last held an
		// untitled one would stay hidden.
		if (StringUtil.isEmpty(photo.getTitle())) {
			holder.title.setVisibility(View.GONE);
		} else {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(photo.getTitle());
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView photo;
		TextView title;
	}
}
