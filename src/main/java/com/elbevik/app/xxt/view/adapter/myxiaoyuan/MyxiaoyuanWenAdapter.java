/*
 * Lists entries as rows showing each entry's title, its description and a relative time produced
 * by StringUtil.friendlyTime from its list date string. Every getView call inflates a fresh row
 * and fills a new holder, without reusing convertView or storing the holder as a tag. The row
 * count and the items come directly from the supplied list.
 */
package com.elbevik.app.xxt.view.adapter.myxiaoyuan;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.MyXiaoyuanWenDao;

import java.util.List;

public class MyxiaoyuanWenAdapter extends BaseAdapter {
	private List<MyXiaoyuanWenDao> brands;
	private Context mContext;
	private SharedPreferences sp;
	public MyxiaoyuanWenAdapter(Context mContext,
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
		View view = LayoutInflater.from(mContext).inflate(R.layout.my_xiaoyuan_xiaoyuanmanager_item_wen, null);
		ViewHolder holder = new ViewHolder();
		holder.tv_item = (TextView) view.findViewById(R.id.tv_item);
		holder.tv_item_two = (TextView) view.findViewById(R.id.tv_item_two);
		holder.my_xiaoyuan_item_wen_time = (TextView) view
				.findViewById(R.id.my_xiaoyuan_item_wen_time);

		holder.tv_item.setText(brands.get(position).getTitle());
		holder.tv_item_two.setText(brands.get(position).getDescription());
		// The raw list date string is passed through friendlyTime before it is shown.
		holder.my_xiaoyuan_item_wen_time.setText(StringUtil.friendlyTime(brands.get(position).getListDateStr()));
		return view;
	}
	/**
	 * Holds the three text views of one row; a new holder is filled on each getView call.
	 */
	static class ViewHolder {
		TextView tv_item;
		TextView tv_item_two;
		TextView my_xiaoyuan_item_wen_time;
	}
}
