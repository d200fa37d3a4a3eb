/*
 * Holds the name label and checkbox of one class row, plus the adapter that built it.
 */
package com.elbevik.app.xxt.view.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class XxtWeekPlanSendChooseClassAdapterViewHolder {

	 TextView name;
	 CheckBox checkBox;
	 
	 
	final XxtWeekPlanSendChooseClassAdapter adapter;

	XxtWeekPlanSendChooseClassAdapterViewHolder(
			XxtWeekPlanSendChooseClassAdapter adapter) {
		this.adapter = adapter;
	}
}
