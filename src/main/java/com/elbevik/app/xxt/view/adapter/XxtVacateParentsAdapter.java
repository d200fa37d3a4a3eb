/*
 * Binds parents' leave records to rows of item_xxt_vacateparents, reusing recycled rows through a
 * ViewHolder kept as the view tag. Each row shows the creation date split into a date and a
 * weekday-plus-time, and the requester's name with 家长 appended when absent. It also shows the
 * leave period and a receipt line picked from the audit state.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbevik.android.common.util.Tools;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtVacateParents;

import java.util.List;

public class XxtVacateParentsAdapter extends BaseAdapter {
	private Context context;
	private List<XxtVacateParents> datas;

	public XxtVacateParentsAdapter(Context context, List<XxtVacateParents> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the XxtVacateParents, so callers must look the model up
		// in their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Replaces the list only; the caller must call notifyDataSetChanged for the rows to update.
	 */
	public void setDatas(List<XxtVacateParents> datas) {
		this.datas=datas;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_xxt_vacateparents, null);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.startTime = (TextView) convertView.findViewById(R.id.tv_startTime);
			holder.endTime = (TextView) convertView.findViewById(R.id.tv_endTime);
			holder.receipt = (TextView) convertView.findViewById(R.id.tv_receipt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		XxtVacateParents model = datas.get(position);
		// createDateString needs at least one space. The date is the text before the first space
		// and the time the text after the last, so "D T" yields "D" and " T", with the space
		// trimmed on display. With no space, substring throws StringIndexOutOfBoundsException.
		String timeString = model.getCreateDateString().substring(
				model.getCreateDateString().lastIndexOf(" "));
		String dateString = model.getCreateDateString().substring(0,
				model.getCreateDateString().indexOf(" "));
		String weekString=Tools.getWeek(model.getCreateDateString());
		holder.time.setText(weekString+"  "+timeString.trim());
		holder.date.setText(dateString.trim());
		// The 家长 suffix is added only when the name lacks it: "X" becomes "X家长", and a name
		// already containing it is left as is.
		if (model.getTruename().indexOf("家长") == -1) {
			holder.name.setText(model.getTruename() + "家长");
		} else {
			holder.name.setText(model.getTruename());
		}
		// The 至 separator is appended to the start date, so the start and end fields together read
		// as a range.
		holder.startTime.setText(model.getLvStartDateString().trim()+"  至");
		holder.endTime.setText(model.getLvEndDateString().trim());
		// Only "0", "1" and "2" set a receipt text. Other values clear the receipt text.
		// Only "2" is matched after trim.
		if (model.getIsAudit().equals("1")) {
			holder.receipt.setTextColor(context.getResources().getColor(R.color.blue));
			holder.receipt.setText(model.getTeaherName()+"已批准");
		} else if(model.getIsAudit().trim().equals("2")){
			holder.receipt.setTextColor(context.getResources().getColor(R.color.blue));
			holder.receipt.setText(model.getTeaherName()+"未批准");
		}else if (model.getIsAudit().equals("0")) {
			holder.receipt.setTextColor(context.getResources().getColor(R.color.color_read));
			holder.receipt.setText("暂无回执");
		} else {
			holder.receipt.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView date;
		TextView time;
		TextView name;
		TextView startTime;
		TextView endTime;
		TextView receipt;
	}
}
