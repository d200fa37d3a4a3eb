/*
 * Supplies a fixed set of six tiles, each a title over an icon. The constructor picks one of two
 * built-in title and icon array pairs, based on isChild. getCount follows the chosen title array,
 * and getView reads the title and icon arrays at the same position, so the two arrays of a pair
 * must stay equally long. Rows come from index_listitem_microfamily and reuse a holder kept in the
 * view tag.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.app.xxt.R;

public class MyTrendsTopAdapter extends BaseAdapter {
	private String[] schoolTitle = { "硕果", "作文", "书法", "绘画", "摄影", "建设中" };
	private String[] childTitle = { "硕果", "童言", "手工", "绘画", "摄影", "建设中" };
	private String[] titleArray = {};
	private Integer[] schoolIcon = { R.drawable.air_shuoguo, R.drawable.air_xuexi, R.drawable.air_zuowen, R.drawable.air_youxi, R.drawable.air_paizhao, R.drawable.air_jiaoxiao,};
	private Integer[] childIcon = { R.drawable.air_shuoguo, R.drawable.air_zuoye, R.drawable.air_shizi, R.drawable.air_youxi,R.drawable.air_paizhao, R.drawable.air_jiaoxiao, };
	private Integer[] iconArray = {};
	private Context context;
	private boolean isChild;

	public MyTrendsTopAdapter(Context context,boolean isChild) {
		this.context = context;
		this.isChild=isChild;
		if (isChild) {
			this.titleArray = childTitle;
			this.iconArray = childIcon;
		}else {
			this.titleArray = schoolTitle;
			this.iconArray = schoolIcon;
		}
	}

	public int getCount() {
		return titleArray.length;
	}

	public Object getItem(int position) {
		// Returns the position itself rather than a title, so callers receive the index boxed as
		// an Integer.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyTrendsTopViewHolder holder;
		if (convertView == null) {
			holder = new MyTrendsTopViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.index_listitem_microfamily, null);
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.pics = (ImageView) convertView.findViewById(R.id.iv_pics);
			convertView.setTag(holder);
		} else {
			holder = (MyTrendsTopViewHolder) convertView.getTag();
		}

		// Single-line and centered settings are reapplied on every bind, whether the row is new or
		// recycled.
		holder.title.setSingleLine(true);
		holder.title.setText(this.titleArray[position]);
		holder.title.setGravity(Gravity.CENTER_HORIZONTAL);

		holder.pics.setImageResource(this.iconArray[position]);

		return convertView;
	}
}
