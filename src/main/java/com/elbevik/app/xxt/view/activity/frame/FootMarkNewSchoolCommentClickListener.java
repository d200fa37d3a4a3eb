/*
 * Wires a row's chat tap to the comment flow: the adapter, post and update handler captured here
 * go to a dialog sure-listener, which later reads the post id and the activity's codes through
 * this object's fields.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.util.ChatUtils;

/**
 * A tap only opens the confirm dialog. Nothing is sent until its onSure runs.
 */
class FootMarkNewSchoolCommentClickListener implements View.OnClickListener {
	
	FootMarkNewSchoolCommentClickListener(FootMarkNewSchoolAdapter adapter, XxtGrowPathSchool data, Handler handler){
		this.adapter = adapter;
		this.data = data;
		this.handler = handler;
	}
	final FootMarkNewSchoolAdapter adapter;
	final XxtGrowPathSchool data;
	private final Handler handler;
	@Override
	public void onClick(View v)
    {
      ChatUtils.showSureDialog(new FootMarkNewSchoolCommentDialogSureListener(this, handler),
          adapter.owner.mActivity);
    }
}
