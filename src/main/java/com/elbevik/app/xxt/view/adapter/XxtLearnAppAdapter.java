/*
 * Feeds a list view with a fixed set of rows built from three parallel arrays of background
 * resource ids, titles and descriptions, all indexed by list position. getView inflates a row only
 * when no recycled view is offered, caches its child views in a holder stored as the view's tag,
 * and on reuse only rebinds text and background. The week-plan list given to the second
 * constructor is stored but never read in this class, so row count and contents come only from the
 * arrays.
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
import com.elbevik.app.xxt.model.XxtWeekPlan;

import java.util.List;

public class XxtLearnAppAdapter extends BaseAdapter {
	private Context context = null;
	private List<XxtWeekPlan> datas = null;
	/**
	 * These arrays must stay the same length: getCount uses the length of picsArray, and getView
	 * indexes titleArray and infoArray with the same position, so a shorter array would throw for
	 * the last rows.
	 */
	private Integer[] picsArray = { 2130837524, 2130838195, 2130838016,
			2130838196 };
	private String[] titleArray = { "宝宝课程", "学趣乐园\t", "亲子知识", "学趣听吧" };
	private String[] infoArray = { "每周更新，是课堂教学的有力补充······", "不定期更新，按照故事、游戏、视······",
			"根据宝宝课堂主题内容，结合当下······", "提供大量适合学龄前儿童的故事······" };

	public XxtLearnAppAdapter(Context context) {
		this.context = context;
	}

	public XxtLearnAppAdapter(Context context, List<XxtWeekPlan> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// The row count is the length of picsArray, four entries, regardless of any data list
		// passed in.
		return picsArray.length;
	}

	@Override
	public Object getItem(int i) {
		// Returns the boxed position rather than an entry, since rows are not backed by model
		// objects.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XxtLearnAppAdapterViewHolder viewHolder;

		// A new view and holder are created only here; a recycled view already carries its holder
		// as its tag.
		if (convertView == null) {
			viewHolder = new XxtLearnAppAdapterViewHolder(this);

			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_xxtlearnapp, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHolder.useNumber = (TextView) convertView
					.findViewById(R.id.tvUseNumber);
			viewHolder.info = (TextView) convertView.findViewById(R.id.tvInfo);
			viewHolder.pics = (ImageView) convertView.findViewById(R.id.ivPics);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (XxtLearnAppAdapterViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(titleArray[position]);
		// The usage line is the same constant text for every row.
		viewHolder.useNumber.setText("有15个同学正在使用");
		viewHolder.info.setText(infoArray[position]);
		// The resource id is applied as the background, not as the image source.
		viewHolder.pics.setBackgroundResource(picsArray[position]);

		return convertView;
	}

}
