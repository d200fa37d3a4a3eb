/*
 * Shows each XxtGrowPathCommentList entry as a row with the comment text and the commenter's true
 * name. Rows are reused through a ViewHolder stored in the tag.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtGrowPathCommentList;

import java.util.List;

public class XxtGrowPathCommentAdapter extends BaseAdapter {
	private Context context = null;
	private List<XxtGrowPathCommentList> datas = null;

	public XxtGrowPathCommentAdapter(Context context, List<XxtGrowPathCommentList> datas) {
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
		// Returns the position rather than the comment object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and tags a holder only when there is no recycled row.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_xxt_grow_path_comment, null);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Fields are set again on every call, so a reused row never shows an earlier item's text.
		viewHolder.content.setText(datas.get(position).getContext());
		viewHolder.name.setText(datas.get(position).getTrueName());
		return convertView;
	}

	class ViewHolder {
		TextView content, name;
	}
}
