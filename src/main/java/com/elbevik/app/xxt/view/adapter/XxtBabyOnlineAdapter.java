/*
 * Shows XxtBabyOnline items as list rows with the usual holder reuse: a row is inflated only when
 * convertView is null, and otherwise the ViewHolder stored in its tag is reused. Every row
 * currently shows only the fixed date label.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtBabyOnline;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class XxtBabyOnlineAdapter extends BaseAdapter {
	private Context context;
	private List<XxtBabyOnline> datas;
	/**
	 * Built once per adapter: exact scaling, RGB_565 bitmaps, disc cache on.
	 */
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();
	
	public XxtBabyOnlineAdapter(Context context, List<XxtBabyOnline> datas) {
		super();
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the data item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means the list has no row to recycle, so one is inflated and its
		// holder stored as the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_xxt_baby_online, null);
			viewHolder.date = (TextView) convertView.findViewById(R.id.today);
			viewHolder.pics = (ImageView) convertView.findViewById(R.id.pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		XxtBabyOnline babyOnline = datas.get(position);
		// Every row gets the same fixed label "今天", whatever its item holds.
		viewHolder.date.setText("今天");
		
		return convertView;
	}

	class ViewHolder {
		TextView date;
		ImageView pics;
	}

}
