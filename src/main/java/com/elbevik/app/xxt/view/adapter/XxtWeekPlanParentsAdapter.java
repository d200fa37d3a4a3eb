package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.util.Tools;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtWeekPlanParents;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class XxtWeekPlanParentsAdapter extends BaseAdapter {
	private Context context = null;
	private List<XxtWeekPlanParents> datas = null;

	private DisplayImageOptions displayImageOptions;

	public XxtWeekPlanParentsAdapter(Context context,
			List<XxtWeekPlanParents> datas,
			DisplayImageOptions displayImageOptions) {
		this.context = context;
		this.datas = datas;
		this.displayImageOptions = displayImageOptions;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list without notifying the list view, so notifyDataSetChanged must follow for
	 * the rows to change.
	 */
	public void setDatas(List<XxtWeekPlanParents> datas) {
		this.datas = datas;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		XxtWeekPlanParentsAdapterViewHolder holder = null;
		// Inflation and the view lookups happen only for a new row; recycled rows carry their
		// holder in the tag.
		if (view == null) {
			holder = new XxtWeekPlanParentsAdapterViewHolder(this);
			view = LayoutInflater.from(context).inflate(
					R.layout.xxt_week_plan_adapter_empty_parents, null);
			holder.date = (TextView) view.findViewById(R.id.xxt_tv_date);
			holder.title = (TextView) view.findViewById(R.id.xxt_tv_title);
			holder.time = (TextView) view.findViewById(R.id.xxt_tv_time);
			holder.pics = (ImageView) view.findViewById(R.id.xxt_tv_pics);
			holder.info = (TextView) view.findViewById(R.id.xxt_tv_info);
			holder.line1=view.findViewById(R.id.xxt_line_one);
			holder.line2=view.findViewById(R.id.xxt_line_two);
			
			view.setTag(holder);
		} else {
			holder = (XxtWeekPlanParentsAdapterViewHolder) view.getTag();
		}
		// From the last space to the end, with the leading space trimmed later; throws if the
		// string has no space.
		String time = datas.get(position).getCreateDateString()
				.substring(datas.get(position).getCreateDateString().lastIndexOf(" "));
		// Text before the first space; throws if there is none.
		String date=datas.get(position).getCreateDateString()
				.substring(0, datas.get(position).getCreateDateString().indexOf(" "));
		String week=Tools.getWeek(datas.get(position).getCreateDateString());
		holder.time.setText(week+"  "+time.trim());
		holder.date.setText(date.trim());
		holder.title.setText(datas.get(position).getTitle());
		holder.info.setText(datas.get(position).getWContext());
		if (!StringUtil.isEmpty(datas.get(position).getFileUrl())) {
			holder.pics
					.setMaxHeight(EnvironmentUtil.dip2px(context, 300));
			// For a pipe-joined list of URLs only the first is loaded, and without
			// displayImageOptions; split needs the escaped pipe because it takes a regex.
			if (datas.get(position).getFileUrl().indexOf("|") != -1) {
				String[] ss = datas.get(position).getFileUrl().split("\\|");
				ImageLoader.getInstance().displayImage(ss[0], holder.pics);
			} else {
				ImageLoader.getInstance().displayImage(
						datas.get(position).getFileUrl(), holder.pics,
						displayImageOptions);
			}
			// Visibility and line count are set on both paths since a recycled row would otherwise
			// keep the previous entry's state.
			holder.pics.setVisibility(View.VISIBLE);
			holder.info.setMaxLines(3);
		} else {
			holder.pics.setVisibility(View.GONE);
			holder.info.setMaxLines(5);
		}
		return view;
	}
}
