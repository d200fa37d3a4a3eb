package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtWinChooseClass;

import java.util.List;

/**
 * Class row of the grade/class chooser popup: the classes of the grade chosen above it. A new
 * adapter is made each time another grade is chosen, so nothing starts selected; the chosen class
 * is drawn in blue.
 */
public class WinChooseClassAdapter extends BaseAdapter {
	private Context context;
	private List<XxtWinChooseClass> datas;
	private int selection = -1;

	public WinChooseClassAdapter(Context context, List<XxtWinChooseClass> datas) {
		this.context = context;
		this.datas = datas;
	}

	/**
	 * Marks the class at this position as the chosen one; the caller redraws with
	 * notifyDataSetChanged.
	 */
	public void setSeclection(int position) {
		selection = position;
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
		return nameCell(context, convertView, datas.get(position).getName(), position == selection);
	}

	/** A cell of the popup's grids (grades and classes): the name, in blue when it is the chosen one. */
	static View nameCell(Context context, View convertView, String text, boolean chosen) {
		TextView name;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_win_class, null);
			name = (TextView) convertView.findViewById(R.id.tv_win_name);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(text);
		name.setTextColor(context.getResources().getColor(chosen ? R.color.blue : R.color.black));
		return convertView;
	}
}
