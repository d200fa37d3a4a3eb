/*
 * Shows first-level classes with a checkbox and the plain "(total)" count, and keeps the same two
 * comma-joined preference lists of names and codes in step as boxes are checked or unchecked. It
 * keeps no running total, uses no database and handles no row tap; its only handler message is 11,
 * sent when every row is selected.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtSelectYijiBanji;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XxtSelectYijiBanjiTwoAdapter extends BaseAdapter {
	private Context mContext;
	List<XxtSelectYijiBanji> brands;
	SharedPreferences sp;
	Handler mHandler;
	public XxtSelectYijiBanjiTwoAdapter(Context pContext, List<XxtSelectYijiBanji> pBrands, SharedPreferences sp
			,Handler mHandler) {
		mContext = pContext;
		brands = pBrands;
		this.sp=sp;
		this.mHandler=mHandler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_xxtnotice_send_home_select_internal_communication, null);
		ViewHolder holder = new ViewHolder();
		convertView.setTag(holder);
		holder.list_item_xxtattendanceshomeselect_text=(TextView) convertView.findViewById(R.id.list_item_xxtattendanceshomeselect_text);
		holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox=(CheckBox) convertView.findViewById(R.id.list_item_xxtnotice_send_home_select_internal_communication_checkbox);
		holder.list_item_xxtnotice_send_home_select_internal_communication_textnumber=(TextView) convertView.findViewById(R.id.list_item_xxtnotice_send_home_select_internal_communication_text_number);
		holder.list_item_xxtattendanceshomeselect_text.setText(brands.get(position).getName());
		// Only the class total is shown here, e.g. "(30)", with no selected count.
		holder.list_item_xxtnotice_send_home_select_internal_communication_textnumber.setText("("+brands.get(position).getUserTotalCount()+")");
		// With no stored flag the default is true, so every row starts checked; the state is set
		// before the listener exists, so no callback fires.
		if (sp.getBoolean("yijiselectcountquanbu", true)) {
			holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox.setChecked(true);
		} else if (Arrays.asList(sp.getString("yijiselectcount", "").split(",")).contains(brands.get(position).getName())) {
			holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox.setChecked(true);
		}
		holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					String count=sp.getString("yijiselectcount", "");
					String code=sp.getString("yijiselectcode", "");
					// Membership is an exact match against the split name list, so a name is never
					// appended twice.
					if (!Arrays.asList(count.split(",")).contains(brands.get(position).getName())) {
						if (count.equals("")) {
							count=brands.get(position).getName();
							code=brands.get(position).getCode();
						}else {
							count=count+","+brands.get(position).getName();
							code=code+","+brands.get(position).getCode();
						}
						sp.edit().putString("yijiselectcount", count).commit();
						sp.edit().putString("yijiselectcode", code).commit();
					}
					// Message 11 is sent once the code list holds as many entries as there are
					// rows.
					if (brands.size()==sp.getString("yijiselectcode", "").split(",").length) {
						mHandler.sendEmptyMessage(11);
					}
				}else {
					String count=sp.getString("yijiselectcount", "");
					String code=sp.getString("yijiselectcode", "");
					if (Arrays.asList(count.split(",")).contains(brands.get(position).getName())) {
						// The position in the name list decides which entry to remove from both
						// lists. This relies on names and codes being stored in the same order.
						List<String> yijicount=new ArrayList<String>(Arrays.asList(count.split(",")));
						List<String> yijicode=new ArrayList<String>(Arrays.asList(code.split(",")));
						int index=yijicount.indexOf(brands.get(position).getName());
						yijicount.remove(index);
						// The guard skips the code removal when the code list is shorter, e.g.
						// names "A,B,C" with codes "a,b" leave the codes unchanged when C is
						// removed.
						if (index<yijicode.size()) {
							yijicode.remove(index);
						}
						// Joining an emptied list gives "", the same value the preference lists
						// start with.
						count=TextUtils.join(",", yijicount);
						code=TextUtils.join(",", yijicode);
						
						sp.edit().putString("yijiselectcount", count.trim()).commit();
						sp.edit().putString("yijiselectcode", code.trim()).commit();
					}
					
				}
					
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView list_item_xxtattendanceshomeselect_text;
		CheckBox list_item_xxtnotice_send_home_select_internal_communication_checkbox;
		TextView list_item_xxtnotice_send_home_select_internal_communication_textnumber;

	}
}
