/*
 * Renders the news home list, inflating a fresh row for every position. Each row shows title and
 * content, then the first pipe-separated image URL with "-s." swapped for "-p.", or a default
 * drawable when there is no URL. The dot image's visibility comes from comparing the item's
 * creation date string with the XINWENGTIME and SendDateString values held in the shared
 * preferences.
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
import com.elbevik.app.xxt.model.XxtJourmalismHome;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class XxtXinwenHomeAdapter extends BaseAdapter {

	private Context mContext;
	private List<XxtJourmalismHome> brands;
	/**
	 * Preferences read on each getView for XINWENGTIME and SendDateString.
	 */
	private SharedPreferences sp;

	public XxtXinwenHomeAdapter(Context mContext, List<XxtJourmalismHome> brands,SharedPreferences sp) {
		this.mContext = mContext;
		this.brands = brands;
		this.sp=sp;
	}

	@Override
	public int getCount() {
		return brands.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the position-returning adapters, this returns the entry itself.
		return brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_xxt_joumalisshome, null);
		XxtXinwenHomeAdapterViewHolder holder= new XxtXinwenHomeAdapterViewHolder();

		holder.tv_item = (TextView) view.findViewById(R.id.list_item_xxtjournalisshome_title);
		holder.tv_item_two = (TextView) view.findViewById(R.id.list_item_xxtjournalisshome_content);
		holder.list_item_home_image = (ImageView) view.findViewById(R.id.list_item_home_image);
		holder.list_item_xxtjoumalisshome_hongdian = (ImageView) view.findViewById(R.id.list_item_xxtjoumalisshome_hongdian);


		holder.tv_item.setText(brands.get(position).getTitle());
		holder.tv_item_two.setText(brands.get(position).getContent());

		if (brands.get(position).getFileUrl()!=null) {
			if (!brands.get(position).getFileUrl().equals("")) {
				String[] ss = brands.get(position).getFileUrl().split("\\|");
				// Only the first URL is used, and a name such as "x-s.jpg" becomes "x-p.jpg".
				ImageLoader.getInstance().displayImage(
						ss[0].replace("-s.", "-p."),
						holder.list_item_home_image);
			} else {
				// An empty or null URL sets the default drawable as background rather than as the
				// image source.
				holder.list_item_home_image
						.setBackgroundResource(R.drawable.home_icon_xinwen);
			}
		} else {
			holder.list_item_home_image
					.setBackgroundResource(R.drawable.home_icon_xinwen);
		}
		// 通过时间判断是否显示红点
		if (!sp.getString("XINWENGTIME", "").equals("")) {
			// A negative comparison hides the dot; when the two compare equal neither branch runs,
			// and the layout's own visibility stays.
			if(StringUtil.compareDate(brands.get(position)
					.getCreateDateString(), sp.getString("XINWENGTIME","")) < 0){
				holder.list_item_xxtjoumalisshome_hongdian.setVisibility(View.GONE);
			}else if(StringUtil.compareDate(brands.get(position)
					.getCreateDateString(), sp.getString("XINWENGTIME","")) > 0){
				//是已经接收到
				if(sp.getString("SendDateString", "").contains(brands.get(position).getCreateDateString())){
					// contains is a substring match, so the creation date string need only appear
					// somewhere in SendDateString.
					holder.list_item_xxtjoumalisshome_hongdian.setVisibility(View.GONE);
				}else{
					holder.list_item_xxtjoumalisshome_hongdian.setVisibility(View.VISIBLE);
				}
			}
		}
		return view;
	}

}
