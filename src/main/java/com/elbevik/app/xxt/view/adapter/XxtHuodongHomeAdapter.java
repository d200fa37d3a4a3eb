/*
 * Shows activity records as rows with a title, an address, a start-to-end date range and a cover
 * image. A red-dot marker's visibility comes from comparing each record's creation date with the
 * "HUODONGTIME" string in the supplied SharedPreferences, and from whether "SendDateString"
 * contains that date. Each call inflates a new row.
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
import com.elbevik.app.xxt.model.XxtActivitisHome;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class XxtHuodongHomeAdapter extends BaseAdapter {
	private SharedPreferences sp;
	private Context mContext; // 上下文对象
	private List<XxtActivitisHome> brands;

	public XxtHuodongHomeAdapter(Context context, List<XxtActivitisHome> brands, SharedPreferences sp) {
		super();
		this.mContext = context;
		this.brands = brands;
		this.sp = sp;
	}

	@Override
	public int getCount() {
		// 返回集合中元素的数量
		return brands.size();
	}

	@Override
	public Object getItem(int position) {
		// 返回集合中的一个元素
		return brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		// 返回集合中一个元素的Id
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// No convertView reuse: the holder is built fresh and set as the tag, then filled
		// directly.
		View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_xxtactivitishome, null);
		ViewHolder viewHolder = new ViewHolder();
		view.setTag(viewHolder);
		viewHolder.tv_item = (TextView) view.findViewById(R.id.list_item_xxtnoticehome_xinxi);
		viewHolder.tv_item_two = (TextView) view.findViewById(R.id.list_item_xxtnoticehome_xinxi_one);
		viewHolder.list_item_xxtnoticehome_time = (TextView) view.findViewById(R.id.list_item_xxtnoticehome_time);
		viewHolder.list_item_home_image = (ImageView) view.findViewById(R.id.list_item_home_image);
		viewHolder.list_item_xxtactiviteshome_hongdian = (ImageView) view.findViewById(R.id.list_item_xxtactiviteshome_hongdian);
		viewHolder.tv_item.setText(brands.get(position).getTitle());
		viewHolder.tv_item_two.setText(brands.get(position).getAddress());
		// Takes the first ten characters of each date string and joins them with "至". Both strings
		// need at least ten characters.
		viewHolder.list_item_xxtnoticehome_time.setText(brands.get(position).getStartDateString().subSequence(0, 10) + "至"
				+ brands.get(position).getEndDateString().subSequence(0, 10));
		if (brands.get(position).getFileUrl() != null) {
			if (!brands.get(position).getFileUrl().equals("")) {
				final String url = brands.get(position).getFileUrl();
				// The pipe is escaped because split takes a regex. Only the first URL is used,
				// with "-s." turned into "-p.", so "a-s.jpg|b-s.jpg" loads "a-p.jpg".
				String[] urlarray = url.split("\\|");
				ImageLoader mImageLoader = ImageLoader.getInstance();
				mImageLoader.displayImage(urlarray[0].replace("-s.", "-p."), viewHolder.list_item_home_image);
			} else {
				// An empty URL string falls back to the huodong drawable as the background, as a
				// null URL does below.
				viewHolder.list_item_home_image.setBackgroundResource(R.drawable.huodong);
			}
		}
		else{
			viewHolder.list_item_home_image.setBackgroundResource(R.drawable.huodong);
		}
		/**
		 * 
		 * 小红点显示
		 */
		if(!sp.getString("HUODONGTIME", "").equals("")){
			if (StringUtil.compareDate(brands.get(position).getCreateDateString(), sp.getString("HUODONGTIME", "")) < 0) 
			{
				viewHolder.list_item_xxtactiviteshome_hongdian.setVisibility(View.GONE);
			}else if(StringUtil.compareDate(brands.get(position).getCreateDateString(), sp.getString("HUODONGTIME", "")) > 0){
				if(sp.getString("SendDateString", "").contains(brands.get(position).getCreateDateString())){
					viewHolder.list_item_xxtactiviteshome_hongdian.setVisibility(View.GONE);
				}else{
					viewHolder.list_item_xxtactiviteshome_hongdian.setVisibility(View.VISIBLE);
				}
			}
		}
		return view;

	}

	/**
	 * Tagged on the row but never read back, since getView always inflates.
	 */
	static class ViewHolder {
		ImageView list_item_xxtactiviteshome_hongdian;
		ImageView list_item_home_image;
		TextView list_item_xxtnoticehome_time;
		TextView tv_item;
		TextView tv_item_two;
	}

}
