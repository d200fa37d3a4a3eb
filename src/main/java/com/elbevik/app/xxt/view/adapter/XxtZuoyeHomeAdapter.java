package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtZuoyeHome;

import java.util.List;

public class XxtZuoyeHomeAdapter extends BaseAdapter {

	private Context mContext;
	private List<XxtZuoyeHome> brands;
	private SharedPreferences sp;

	public XxtZuoyeHomeAdapter(Context mContext, List<XxtZuoyeHome> brands,
			SharedPreferences sp) {
		this.mContext = mContext;
		this.brands = brands;
		this.sp = sp;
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
	    XxtZuoyeHomeAdapterViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_xxt_zuoyehome, null);
			holder = new XxtZuoyeHomeAdapterViewHolder();
			convertView.setTag(holder);

			holder.tv_item = (TextView) convertView
					.findViewById(R.id.list_item_xxtjournalisshome_title);
			holder.tv_item_two = (TextView) convertView
					.findViewById(R.id.list_item_xxtjournalisshome_content);
			holder.list_item_xxtnoticehome_time = (TextView) convertView
					.findViewById(R.id.list_item_xxtnoticehome_time);
			holder.list_item_home_image = (ImageView) convertView
					.findViewById(R.id.list_item_home_image);
			holder.list_item_xxtnoticehome_hongdian = (ImageView) convertView
					.findViewById(R.id.list_item_xxtnoticehome_hongdian);
			holder.xxtnoticehome_item_title = (TextView) convertView
					.findViewById(R.id.xxtnoticehome_item_title);
		}else{
			holder = (XxtZuoyeHomeAdapterViewHolder) convertView.getTag();
		}
		holder.tv_item.setText(brands.get(position).getSendNames());
		holder.xxtnoticehome_item_title.setText(brands.get(position).getTitle());
		holder.tv_item_two.setText(brands.get(position).getContext());
		holder.list_item_xxtnoticehome_time.setText(StringUtil.friendlyTime(brands.get(position).getSendDateString()));
		holder.list_item_home_image
				.setImageResource(R.drawable.home_icon_zuoye);
		// 通过时间判断是否显示红点
		if (!sp.getString("ZUOYETIME", "").equals("")) {
			if (StringUtil.compareDate(brands.get(position)
					.getSendDateString(), sp.getString("ZUOYETIME", "")) < 0) {
				holder.list_item_xxtnoticehome_hongdian.setVisibility(View.GONE);
			} else if (StringUtil.compareDate(brands.get(position)
					.getSendDateString(), sp.getString("ZUOYETIME", "")) > 0) {
				if (sp.getString("SendDateString", "").contains(
						brands.get(position).getSendDateString())) {
					holder.list_item_xxtnoticehome_hongdian
							.setVisibility(View.GONE);
				} else {
					holder.list_item_xxtnoticehome_hongdian
							.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}

}
