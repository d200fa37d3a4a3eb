/*
 * Binds Menu objects to item_group rows, showing each menu's name and icon and optionally
 * highlighting the checked entry. Rows are recycled through a MenuViewHolder in the view tag. The
 * changeColor flag is false until setChangeColor is called, and it decides whether isChecked
 * affects the text color.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.Menu;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

	private Context context;
	private List<Menu> menus;
	private boolean changeColor;

	public MenuAdapter(Context context, List<Menu> menus) {
		this.context = context;
		this.menus = menus;
	}

	public int getCount() {
		return menus.size();
	}

	public Object getItem(int position) {
		return menus.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder groupViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group, null);
			groupViewHolder = new MenuViewHolder();
			groupViewHolder.groupItem = (TextView) convertView.findViewById(R.id.group_item_name);
			groupViewHolder.groupImageview = (ImageView)convertView.findViewById(R.id.group_item_imageview);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (MenuViewHolder) convertView.getTag();
		}
		
		Menu menu = menus.get(position);
		groupViewHolder.groupItem.setText(menu.getName());
		// Every branch sets a color, so a recycled row that was highlighted returns to white when
		// its new menu is unchecked or highlighting is off.
		if (changeColor) {
			if(menu.isChecked()){
				groupViewHolder.groupItem.setTextColor(Color.parseColor("#FF9900"));
			}else{
				groupViewHolder.groupItem.setTextColor(Color.parseColor("#FFFFFFFF"));
			}
		}else {
			groupViewHolder.groupItem.setTextColor(Color.parseColor("#FFFFFFFF"));
		}
		groupViewHolder.groupImageview.setImageResource(menu.getIconId());
		return convertView;
	}

	/**
	 * The new value applies only to rows bound after this call, because nothing here asks the list
	 * to redraw.
	 */
	public void setChangeColor(boolean changeColor) {
		this.changeColor = changeColor;
	}

}
