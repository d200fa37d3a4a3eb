package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.UserPhoto;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Family photos of a personal profile. On the owner's own profile (isMine) one "add" cell follows
 * the last photo; the profile opens its add panel when the cell at position photos.size() is
 * tapped. Other people's profiles show the photos only.
 */
public class UserPhotoAdapter2 extends BaseAdapter {
	private Context context;
	private List<UserPhoto> photos;
	private boolean isMine;
	private DisplayImageOptions options;

	public UserPhotoAdapter2(Context context, List<UserPhoto> photos, boolean isMine) {
		this.context = context;
		this.photos = photos;
		this.isMine = isMine;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_loading_default)
				.showImageOnFail(R.drawable.picfailed)
				.resetViewBeforeLoading(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return isMine ? photos.size() + 1 : photos.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no photo.
		if (position < photos.size()) {
			return photos.get(position);
		}
		return null;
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
		if (position < photos.size()) {
			ImageLoader.getInstance().displayImage(photos.get(position).getImageUrl(), holder.image, options);
		} else {
			// A recycled photo cell may still be loading; cancel it so it cannot cover the add icon.
			ImageLoader.getInstance().cancelDisplayTask(holder.image);
			holder.image.setImageResource(R.drawable.ic_home_writephoto);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
	}
}
