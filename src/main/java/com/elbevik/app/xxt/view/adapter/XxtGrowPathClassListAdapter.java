/*
 * Shows each XxtGrowPathClassList entry as a row with its name and a record count. Rows are
 * inflated once and reused through a ViewHolder kept in the view's tag.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtGrowPathClassList;

import java.util.List;

public class XxtGrowPathClassListAdapter extends BaseAdapter {
	private Context context = null;
	private List<XxtGrowPathClassList> datas = null;

	public XxtGrowPathClassListAdapter(Context context, List<XxtGrowPathClassList> datas) {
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
		// Returns the position, not the entry, so callers must index datas themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder is created only for a new row, and recycled rows return theirs from getTag.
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
		// String concatenation turns the count into text, so a count of 12 shows "记录: 12".
		viewHolder.record.setText("记录: " +datas.get(position).getTotalGrowingCount());
		
		return convertView;
	}
	
	class ViewHolder {
		TextView team, record;
	}
}
