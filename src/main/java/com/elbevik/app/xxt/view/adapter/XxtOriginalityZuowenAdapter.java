/*
 * Shows essays grouped by date: each outer row displays a date string and an embedded
 * CustomListView whose adapter, XxtOriginalityZuowenAdapterItem, is built from the row's JSON
 * growing list. The handler and the flags panduanshifouzji and isguanli are not used here and pass
 * unchanged to every inner adapter. The stored SharedPreferences is never read in this class.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elbevik.android.common.widget.CustomListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.caisan.XxtOriginalityZuowen;
import com.elbevik.app.xxt.model.caisan.XxtOriginalityZuowenTwo;

import java.util.List;

public class XxtOriginalityZuowenAdapter extends BaseAdapter {
	private Context mContext;
	private List<XxtOriginalityZuowenTwo> brands2;
	private SharedPreferences sp;
	private Handler mHandler;
	private Boolean panduanshifouzji;
	private Boolean isguanli;
	/**
	 * Holds the inner list parsed for the row bound last; each getView call overwrites it.
	 */
	List<XxtOriginalityZuowen> brands3;

	public XxtOriginalityZuowenAdapter(Context mContext,
			List<XxtOriginalityZuowenTwo> brands2, SharedPreferences sp,
			Handler mHandler, Boolean panduanshifouzji, Boolean isguanli) {
		this.mContext = mContext;
		this.brands2 = brands2;
		this.sp = sp;
		this.mHandler = mHandler;
		this.panduanshifouzji = panduanshifouzji;
		this.isguanli = isguanli;
	}

	@Override
	public int getCount() {
		return brands2.size();
	}

	@Override
	public Object getItem(int position) {
		return brands2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every bind inflates a new row, parses the JSON again and
		// builds a fresh inner adapter.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.list_caisan_fruitfulspace_zuowen_item, null);
		XxtOriginalityZuowenAdapterHolder3 holder = new XxtOriginalityZuowenAdapterHolder3(this);
		holder.fruitfulspace_item_ll = (CustomListView) view
				.findViewById(R.id.originality_zuowen_item_ll);
		holder.fruitfulspace_item_text = (TextView) view
				.findViewById(R.id.fruitfulspace_zuowen_item_text);
		holder.fruitfulspace_item_text.setText(brands2.get(position)
				.getDateString());
		brands3 = JSON.parseArray(brands2.get(position).getGrowingList(),
				XxtOriginalityZuowen.class);
		XxtOriginalityZuowenAdapterItem brand3Adapter = new XxtOriginalityZuowenAdapterItem(
				mContext, brands3, panduanshifouzji, isguanli, mHandler);
		holder.fruitfulspace_item_ll.setAdapter(brand3Adapter); // 将二级数据源绑定给内嵌的CustomListView
		return view;
	}
}
