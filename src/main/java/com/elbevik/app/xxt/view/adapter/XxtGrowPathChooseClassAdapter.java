/*
 * Lists XxtGrowPathChooseClass items, one row each in list order, showing the class name and its
 * record total. getView inflates the row once and keeps both text views in a ViewHolder tag. Both
 * views are refilled on every bind, so a recycled row never keeps the previous item's text.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtGrowPathChooseClass;

import java.util.List;

/**
 * Classes a footmark record can be posted to, from /xq/GrowingClassList: the class name and how
 * many records it has, as in the footmark class list.
 */
public class XxtGrowPathChooseClassAdapter extends BaseAdapter {
	private Context context;
	private List<XxtGrowPathChooseClass> datas;

	public XxtGrowPathChooseClassAdapter(Context context, List<XxtGrowPathChooseClass> datas) {
		this.context = context;
		this.datas = datas;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_xxt_grow_path_class_list, null);
			viewHolder.team = (TextView) convertView.findViewById(R.id.team_txt);
			viewHolder.record = (TextView) convertView.findViewById(R.id.record_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.team.setText(datas.get(position).getName());
		// Concatenation turns the total into a String, so a total of 12 shows as "记录: 12".
		viewHolder.record.setText("记录: " + datas.get(position).getTotalGrowingCount());
		return convertView;
	}

	/**
	 * Caches the two text views found once per inflated row, so rebinding skips findViewById.
	 */
	static class ViewHolder {
		TextView team, record;
	}
}
