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

import java.util.List;

/**
 * Photos picked for a post that is being written: local file paths, then one "add" cell after the
 * last photo while fewer than 9 are picked. The screens open their add panel when the cell at
 * position photoPaths.size() is tapped, so the add cell has to sit exactly there.
 */
public class UserPhotoAdapter extends BaseAdapter {
	static final int MAX_PHOTOS = 9;

	private Context context;
	private List<String> photoPaths;
	private DisplayImageOptions options;

	public UserPhotoAdapter(Context context, List<String> photoPaths) {
		this.context = context;
		this.photoPaths = photoPaths;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_loading_default)
				.showImageOnFail(R.drawable.picfailed)
				.resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
		if (photoPaths.size() < MAX_PHOTOS) {
			return photoPaths.size() + 1;
		}
		return MAX_PHOTOS;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no photo.
		if (position < photoPaths.size()) {
			return photoPaths.get(position);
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
		if (position < photoPaths.size()) {
			ImageLoader.getInstance().displayImage(toImageUri(photoPaths.get(position)), holder.image, options);
		} else {
			// A recycled photo cell may still be loading; cancel it so it cannot cover the add icon.
			ImageLoader.getInstance().cancelDisplayTask(holder.image);
			holder.image.setImageResource(R.drawable.ic_home_writephoto);
		}
		return convertView;
	}

	/**
	 * The screens keep plain paths such as "/sdcard/DCIM/a.jpg"; the image loader needs them as
	 * "file:///sdcard/DCIM/a.jpg". Anything that already has a scheme is passed on as it is.
	 */
	static String toImageUri(String path) {
		if (path.contains("://")) {
			return path;
		}
		return "file://" + path;
	}

	static class ViewHolder {
		ImageView image;
	}
}
