/*
 * Binds a list of XxtNoticeList entries to rows showing title, content and date. Recycled row
 * views are reused through a holder kept in the view's tag. getCount follows the list size, and
 * getItem returns the position rather than the entry.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtNoticeList;

import java.util.List;

public class XxtNoticeListAdapter extends BaseAdapter {
	private Context context;

	private List<XxtNoticeList> datas;

	public XxtNoticeListAdapter(Context context, List<XxtNoticeList> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		XxtNoticeListAdapterViewHolder viewHolder = null;

		// The views are looked up only when a row is first inflated; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			viewHolder = new XxtNoticeListAdapterViewHolder(this);

			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_xxtnotice_list, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.tvContent);

			viewHolder.date = (TextView) convertView.findViewById(R.id.tvDate);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (XxtNoticeListAdapterViewHolder) convertView.getTag();
		}

		XxtNoticeList data = datas.get(position);
		// A null entry clears all three fields so a recycled row does not keep text from the row
		// it showed before.
		if (data != null) {
			viewHolder.title.setText(data.getTitle());
			viewHolder.content.setText(data.getContent());
			viewHolder.date.setText(data.getDate());
		} else {
			viewHolder.title.setText("");
			viewHolder.content.setText("");
			viewHolder.date.setText("");
		}

		return convertView;
	}
}
