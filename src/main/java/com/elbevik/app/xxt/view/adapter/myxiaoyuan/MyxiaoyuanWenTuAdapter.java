/*
 * Lists entries as rows with a title, a description and a remote image that ImageLoader fetches
 * from each entry's image URL into the row's image view. Each getView call inflates a new
 * line_setting_mingshi_item row and fills a fresh holder, ignoring convertView. The row count and
 * the items come directly from the supplied list, and the stored SharedPreferences is kept as a
 * field only.
 */
package com.elbevik.app.xxt.view.adapter.myxiaoyuan;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.MyXiaoyuanWenDao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyxiaoyuanWenTuAdapter extends BaseAdapter {
	private List<MyXiaoyuanWenDao> brands;
	private Context mContext;
	@SuppressWarnings("unused")
	private SharedPreferences sp;

	public MyxiaoyuanWenTuAdapter(Context mContext,
			List<MyXiaoyuanWenDao> brands, SharedPreferences sp) {
		super();
		this.mContext = mContext;
		this.brands = brands;
		this.sp = sp;
	}

	@Override
	public int getCount() {
		// One row per entry in the supplied list.
		return brands.size();
	}

	@Override
	public Object getItem(int position) {
		return brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the convertView passed in is never reused.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.line_setting_mingshi_item, null);
		ViewHolder holder = new ViewHolder();
		holder.tv_item = (TextView) view.findViewById(R.id.tv_item);
		holder.tv_item_two = (TextView) view.findViewById(R.id.tv_item_two);
		holder.list_item_home_image = (ImageView) view
				.findViewById(R.id.list_item_home_image);
		// This view is looked up but not set here, so it shows whatever its layout defines.
		holder.list_item_xxtjoumalisshome_hongdian = (ImageView) view
				.findViewById(R.id.list_item_xxtjoumalisshome_hongdian);

		holder.tv_item.setText(brands.get(position).getTitle());
		holder.tv_item_two.setText(brands.get(position).getDescription());
		// Called without display options, so ImageLoader applies its configured defaults.
		ImageLoader.getInstance().displayImage(
				brands.get(position).getImageUrl(), holder.list_item_home_image);
		return view;
	}

	/**
	 * Holds the views of one row; a new holder is filled on each getView call.
	 */
	static class ViewHolder {
		TextView tv_item;
		TextView tv_item_two;
		ImageView list_item_home_image;
		ImageView list_item_xxtjoumalisshome_hongdian;
	}
}
