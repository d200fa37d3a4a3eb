/*
 * Lists five fixed companion apps, each with an icon, a title and a description. Each row's action
 * reads open or download according to install flags given at construction. The three arrays are
 * parallel and are indexed by row position.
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

public class AppAdapter extends BaseAdapter {

	private String[] titleArray = new String[] { "宝宝课程", "学趣乐园", "亲子知识", "学趣听吧",
			"亲子通" }; // 标题
	private String[] infoArray = new String[] { "课堂知识有力补充", "趣味学习小天地", "最新热点育儿知识",
			"实时更新的掌上故事机", "拉近您与孩子的距离" }; // 备注说明
	/**
	 * Must stay the same length as titleArray and infoArray, because getCount uses titleArray's
	 * length and getView indexes all three arrays.
	 */
	private Integer[] iconArray = new Integer[] { R.drawable.xxt_ic_course,
			R.drawable.xxt_ic_edu, R.drawable.xxt_ic_guide,
			R.drawable.xxt_ic_study, R.drawable.xxt_ic_kinder }; // 左侧图标
	private Context context;
	private boolean isXQInstall, isQZTInstall;

	public AppAdapter(Context context, boolean isXQInstall, boolean isQZTInstall) {
		this.context = context;
		this.isXQInstall = isXQInstall;
		this.isQZTInstall = isQZTInstall;
	}

	@Override
	public int getCount() {
		return titleArray.length;
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new AppViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_app_item, null);
			viewholder.icon = (ImageView) convertView
					.findViewById(R.id.iv_item_icon);
			viewholder.title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewholder.info = (TextView) convertView
					.findViewById(R.id.tv_item_info);
			viewholder.newApp = (ImageView) convertView
					.findViewById(R.id.iv_item_new);
			viewholder.deal = (TextView) convertView
					.findViewById(R.id.tv_item_deal);
			convertView.setTag(viewholder);
		} else {
			viewholder = (AppViewHolder) convertView.getTag();
		}
		viewholder.icon.setImageResource(iconArray[position]);
		viewholder.title.setText(titleArray[position]);
		viewholder.info.setText(infoArray[position]);
		// Rows 0 to 3 follow isXQInstall and row 4 follows isQZTInstall. For example, row 2 with
		// isXQInstall true shows 打开 (open), and otherwise 下载 (download).
		if (position <= 3) {
			//宝宝课程 学趣乐园  亲子知识 学趣听吧
			if (isXQInstall) {
				viewholder.deal.setText("打开");
			} else {
				viewholder.deal.setText("下载");
			}
		} else {
			if (isQZTInstall) {
				viewholder.deal.setText("打开");
			} else {
				viewholder.deal.setText("下载");
			}
		}
		return convertView;
	}

}
