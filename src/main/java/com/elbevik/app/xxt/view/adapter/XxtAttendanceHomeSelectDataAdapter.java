package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtAttendanceHomeSelectData;

import java.util.List;

/**
 * People to look at the attendance of: the members of one class, or the result of a name search
 * over all classes. Each row shows the name, and the class in brackets when the reply gives one,
 * so that namesakes from different classes can be told apart, e.g. "王芳(三年级2班)".
 */
public class XxtAttendanceHomeSelectDataAdapter extends BaseAdapter {
	private Context context;
	private List<XxtAttendanceHomeSelectData> brands;

	public XxtAttendanceHomeSelectDataAdapter(Context context, List<XxtAttendanceHomeSelectData> brands) {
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
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		XxtAttendanceHomeSelectData data = brands.get(position);
		if (StringUtil.isEmpty(data.getClassName())) {
			name.setText(data.getTrueName());
		} else {
			name.setText(data.getTrueName() + "(" + data.getClassName() + ")");
		}
		return convertView;
	}
}
