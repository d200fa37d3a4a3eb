/*
 * Shows a checkable list of classes and collects the codes and names of the classes the user
 * checks. Every getView call inflates a fresh row, sets its checkbox from the bean's select flag,
 * then attaches a listener that adds or removes the code and name in two parallel lists and writes
 * the flag back to the bean. getClassCode and getClassName join those lists with commas in the
 * order the boxes were checked.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtSelectYijiBanji;

import java.util.ArrayList;
import java.util.List;

public class XxtWeekPlanSendChooseClassAdapter extends BaseAdapter {

	private Context context;
	List<XxtSelectYijiBanji> datas;
	/**
	 * Codes of checked classes, kept in step with classNameList by the checkbox listener.
	 */
	List<String> classCodeList;
	List<String> classNameList;

	public XxtWeekPlanSendChooseClassAdapter(Context context,
			List<XxtSelectYijiBanji> datas) {
		this.context = context;
		this.datas = datas;
		classCodeList = new ArrayList<String>();
		classNameList = new ArrayList<String>();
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
	public View getView(final int position, View view, ViewGroup parent) {
		// The passed-in row is ignored; a new view and holder are built on every call, so each row
		// is drawn fresh from its bean.
		XxtWeekPlanSendChooseClassAdapterViewHolder viewHolder = new XxtWeekPlanSendChooseClassAdapterViewHolder(
				this);
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_xxt_weekplan_send_choose_class_item, null);
		viewHolder.name = (TextView) view
				.findViewById(R.id.xxt_tv_class_name);
		viewHolder.checkBox = (CheckBox) view
				.findViewById(R.id.xxt_cb_class_name);

		view.setTag(viewHolder);

		final XxtSelectYijiBanji bean = datas.get(position);
		// The state is restored before the listener is attached, so this call does not add to the
		// lists again.
		viewHolder.checkBox.setChecked(bean.isSelect());
		viewHolder.name.setText(datas.get(position).getName());

		viewHolder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							classCodeList.add(datas.get(position).getCode());
							classNameList.add(datas.get(position).getName());
						} else {
							// remove(Object) drops the first equal string from each list.
							classCodeList.remove(datas.get(position).getCode());
							classNameList.remove(datas.get(position).getName());
						}

						// 必须将数据绑定至数据源，否则滚动后选择状态将复原
						bean.setSelect(isChecked);
						// Redraws every row, rebuilding each from its bean's select flag.
						notifyDataSetChanged();
					}
				});

		return view;
	}

	public String getClassCode() {
		String classCode = "";

		// Empty selection gives an empty string, and a single code is returned as it is.
		if (classCodeList.size() == 0) {
			classCode = "";
			return classCode;
		}else if(classCodeList.size()==1){
			classCode = classCodeList.get(0);
        	return classCode;
		}else{
			// Appends a comma after every code but the last; codes A, B, C give "A,B,C".
			for (int i = 0; i < classCodeList.size(); i++) {
				if(i==classCodeList.size()-1){
					classCode += classCodeList.get(classCodeList.size()-1);
				}else {
					classCode += classCodeList.get(i)+ ",";
				}
			}

			return classCode;
		}
		
	}

	public String getClassName() {
		String className = "";

		// Same joining as getClassCode, applied to names: names X and Y give "X,Y".
		if (classNameList.size() == 0) {
			className = "";
			return className;
		}else if(classNameList.size()==1){
			className = classNameList.get(0);
        	return className;
		}else{
			for (int i = 0; i < classNameList.size(); i++) {
				if(i==classNameList.size()-1){
					className += classNameList.get(classNameList.size()-1);
				}else {
					className += classNameList.get(i) + ",";
				}
			}
			return className;
		}
		
	}

}
