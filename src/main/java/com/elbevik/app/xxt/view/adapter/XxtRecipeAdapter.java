/*
 * Shows XxtRecipe entries as rows with a date, a weekday with time, a title, text and an optional
 * first picture loaded through the shared ImageLoader instance. Rows are recycled: a new row has
 * its views looked up once into an XxtRecipeAdapterViewHolder kept as the view tag, and later
 * calls take that holder back. setDatas only swaps the list reference and does not notify
 * observers.
 */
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
import com.elbevik.app.xxt.model.XxtRecipe;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class XxtRecipeAdapter extends BaseAdapter {
	private Context context = null;
	private List<XxtRecipe> datas = null;
	private DisplayImageOptions displayImageOptions;

	public XxtRecipeAdapter(Context context, List<XxtRecipe> datas, DisplayImageOptions displayImageOptions) {
		super();
		this.context = context;
		this.datas = datas;
		this.displayImageOptions = displayImageOptions;
	}

	@Override
	public int getCount() {
		return this.datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDatas(List<XxtRecipe> datas)
	{
		this.datas = datas;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XxtRecipeAdapterViewHolder holder;
		// Only a brand-new row is inflated and searched. A recycled convertView already carries
		// its holder, so every field below must be reset on each call, or old values would show.
		if(convertView == null)
		{
			holder = new XxtRecipeAdapterViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.xxt_recipe_item, null);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.xxt_time);
			holder.pics = (ImageView) convertView.findViewById(R.id.pics);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.line1 = convertView.findViewById(R.id.line1);
			holder.line2 = convertView.findViewById(R.id.line2);
			convertView.setTag(holder);
		}
		else {
			holder = (XxtRecipeAdapterViewHolder) convertView.getTag();
		}
    		// The update string is split on spaces: for "X Y", time is everything from the last
    		// space (" Y", trimmed to "Y") and date is everything before the first space ("X"). A
    		// string with no space makes the substring calls throw
    		// StringIndexOutOfBoundsException.
    		String time = datas.get(position).getUpdateDateString().substring(datas.get(position).getUpdateDateString().lastIndexOf(" "));
		String date = datas.get(position).getUpdateDateString().substring(0,datas.get(position).getUpdateDateString().indexOf(" "));
		String week = Tools.getWeek(datas.get(position).getUpdateDateString());
		holder.time.setText(week+"  "+time.trim());
		holder.date.setText(date.trim());
		holder.title.setText(datas.get(position).getTitle());
		holder.info.setText(datas.get(position).getWContext());
		// A non-empty FileUrl shows a picture capped at 300 dp, converted to pixels for this
		// device.
		if(!StringUtil.isEmpty(datas.get(position).getFileUrl()))
		{
			holder.pics.setMaxHeight(EnvironmentUtil.dip2px(context, 300));
			if(datas.get(position).getFileUrl().indexOf("|") != -1)
			{
				// split takes a regular expression, so the pipe is escaped; for "a|b" only "a" is
				// loaded into the single ImageView.
				String [] pics = datas.get(position).getFileUrl().split("\\|");
				ImageLoader.getInstance().displayImage(pics[0], holder.pics, displayImageOptions);
			}
			else {
				ImageLoader.getInstance().displayImage(datas.get(position).getFileUrl(), holder.pics, displayImageOptions);
			}
			// Visibility and max lines are set in both branches because a recycled row may come
			// from an entry of the other kind. Text gets 3 lines beside a picture and 5 without
			// one.
			holder.pics.setVisibility(View.VISIBLE);
			holder.info.setMaxLines(3);
		}
		else {
			holder.pics.setVisibility(View.GONE);
			holder.info.setMaxLines(5);
		}
		return convertView;
	}

}
