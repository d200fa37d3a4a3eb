/*
 * Shows a list of XxtAttendanceHomeSelect items as single text rows, one per item in list order.
 * getView inflates the row layout once and stores its TextView directly as the view's tag, so
 * later binds only set the item's name.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtAttendanceHomeSelect;

import java.util.List;

/**
 * Classes to look at the attendance of, one name per row. Tapping a row opens that class's
 * members (XxtAttendanceHomeSelectDataAct).
 */
public class XxtAttendanceHomeSelectAdapter extends BaseAdapter {
	private Context context;
	private List<XxtAttendanceHomeSelect> brands;

	public XxtAttendanceHomeSelectAdapter(Context context, List<XxtAttendanceHomeSelect> brands) {
		this.context = context;
		this.brands = brands;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_xxtattendanceshomeselect, null);
			name = (TextView) convertView.findViewById(R.id.list_item_xxtattendanceshomeselect_text);
			// The tag is the TextView itself, not a holder object. The cast on the reuse path
			// relies on recycled rows having been built in this same branch.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(brands.get(position).getName());
		return convertView;
	}
}
