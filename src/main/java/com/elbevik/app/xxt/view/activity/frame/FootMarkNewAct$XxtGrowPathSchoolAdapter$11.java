package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.view.View;

import com.elbevik.app.xxt.util.ChatUtils;

/**
 * A tap only opens the confirm dialog. Nothing is sent until its onSure runs.
 */
class FootMarkNewAct$XxtGrowPathSchoolAdapter$11 implements View.OnClickListener {
	
	FootMarkNewAct$XxtGrowPathSchoolAdapter$11(FootMarkNewAct$XxtGrowPathSchoolAdapter adapter, Handler handler){
		this.adapter = adapter;
		this.handler = handler;
	}
	final FootMarkNewAct$XxtGrowPathSchoolAdapter adapter;
	private final Handler handler;
	@Override
	public void onClick(View v)
    {
      ChatUtils.showSureDialog(new FootMarkNewAct$XxtGrowPathSchoolAdapter$11$1(this, handler),
          adapter.owner.mActivity);
    }
}
