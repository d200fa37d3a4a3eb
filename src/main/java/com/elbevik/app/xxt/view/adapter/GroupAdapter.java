/*
 * Feeds a list widget with rows that each pair a text label with a drawable, taking the label and
 * the image at the same index from two parallel lists. getView inflates item_group only when no
 * recycled view is passed in, keeps its two child views in a GroupViewHolder stored as the view
 * tag, and rebinds both on every call.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.app.xxt.R;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	/**
	 * Indexed in step with list, so it needs at least as many entries as list, because getCount
	 * counts only list.
	 */
	private List<Integer> imageResIds;

	public GroupAdapter(Context context, List<String> list,List<Integer> imageResIds) {
		this.context = context;
		this.list = list;
		this.imageResIds = imageResIds;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group, null);
			groupViewHolder = new GroupViewHolder();
			groupViewHolder.groupItem = (TextView) convertView.findViewById(R.id.group_item_name);
			groupViewHolder.groupImageview = (ImageView)convertView.findViewById(R.id.group_item_imageview);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		groupViewHolder.groupItem.setText(list.get(position));
		groupViewHolder.groupImageview.setImageResource(imageResIds.get(position));
		return convertView;
	}

}
