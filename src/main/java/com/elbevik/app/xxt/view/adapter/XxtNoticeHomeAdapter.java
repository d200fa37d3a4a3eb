/*
 * Lists home notices, each row showing sender names, title, body, a friendly send time, an icon
 * chosen by the notice's IsOur flag, and a red dot. Every getView call inflates a fresh row and
 * holder, so convertView is never reused. Two SharedPreferences values drive the dot: TONGZHITIME,
 * compared with each notice's send date, and SendDateString, a text searched for that send date.
 */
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
import com.elbevik.app.xxt.model.XxtNoticeHome;

import java.util.List;

public class XxtNoticeHomeAdapter extends BaseAdapter {
	private Context mContext;
	private List<XxtNoticeHome> brands;
	private SharedPreferences sp;

	public XxtNoticeHomeAdapter(Context mContext, List<XxtNoticeHome> brands,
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
		// The holder is set as the tag, but since convertView is ignored it is never read back.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.list_item_xxtnoticehome, null);
		XxtNoticeHomeAdapterViewHolder holder = new XxtNoticeHomeAdapterViewHolder();
		view.setTag(holder);

		holder.tv_item = (TextView) view.findViewById(R.id.tv_item);
		holder.tv_item_two = (TextView) view
				.findViewById(R.id.tv_item_two);
		holder.list_item_xxtnoticehome_time = (TextView) view
				.findViewById(R.id.list_item_xxtnoticehome_time);
		holder.list_item_home_image = (ImageView) view
				.findViewById(R.id.list_item_home_image);
		holder.list_item_xxtnoticehome_hongdian = (ImageView) view
				.findViewById(R.id.list_item_xxtnoticehome_hongdian);
		holder.xxtnoticehome_item_title = (TextView) view
				.findViewById(R.id.xxtnoticehome_item_title);

		holder.tv_item.setText(brands.get(position).getSendNames());
		holder.xxtnoticehome_item_title.setText(brands.get(position).getTitle());
		holder.tv_item_two.setText(brands.get(position).getContext());
		holder.list_item_xxtnoticehome_time.setText(StringUtil
				.friendlyTime(brands.get(position).getSendDateString()));
		// An IsOur value of "1" selects one icon resource; any other value selects the other.
		if (brands.get(position).getIsOur().equals("1")) {
			holder.list_item_home_image.setImageResource(2130838121);
		} else {
			holder.list_item_home_image.setImageResource(2130838120);
		}
		// TONGZHITIME为空时不判断小红点
		if (!sp.getString("TONGZHITIME", "").equals("")) {
			// A negative comparison hides the dot and a positive one shows it unless the read list
			// matches. A result of 0 matches neither branch, leaving the layout default.
			if (StringUtil.compareDate(brands.get(position).getSendDateString(),
					sp.getString("TONGZHITIME", "")) < 0) {
				// 隐藏小红点
				holder.list_item_xxtnoticehome_hongdian.setVisibility(View.GONE);
			} else if (StringUtil.compareDate(brands.get(position)
					.getSendDateString(), sp.getString("TONGZHITIME", "")) > 0) {
				// 显示小红点，已读过的除外
				if (sp.getString("SendDateString", "").contains(
						brands.get(position).getSendDateString())) {
					// SendDateString containing this notice's send date hides the dot even for a
					// newer notice.
					holder.list_item_xxtnoticehome_hongdian
							.setVisibility(View.GONE);
				} else {
					holder.list_item_xxtnoticehome_hongdian
							.setVisibility(View.VISIBLE);
				}
			}
		}
		return view;
	}
}
