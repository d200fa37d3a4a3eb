/*
 * Handles a tap on the like control of one school entry. An entry already marked liked gets a
 * toast and no request. Otherwise a GET is sent through the owner's syncGet, and its listener
 * later posts the result to the given handler.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.view.View;

import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;

class FootMarkNewSchoolZanClickListener implements View.OnClickListener {
	  final FootMarkNewSchoolAdapter adapter;
	  private final XxtGrowPathSchool data;
	  private final Handler handler;
	  
	  FootMarkNewSchoolZanClickListener(FootMarkNewSchoolAdapter adapter,
	      XxtGrowPathSchool data, Handler handler)
	  {
	    this.adapter = adapter;
	    this.data = data;
	    this.handler = handler;
	  }
	  
	  @Override
	  public void onClick(View v)
	  {
	    // A null isZan counts as not liked. "1" means already liked, and then no request is sent.
	    if ("1".equals(this.data.getIsZan())) {
	      CustomToast.toastMessage(adapter.owner.mAppContext, "你已经赞过了", false);
	    } else {
	      // requestType lives on the shared owner and is set to 1 before syncGet, which receives
	      // it as the request type.
	      adapter.owner.requestType = 1;
	      // The query carries the entry id, a fixed category of 6, and the owner's school and user
	      // codes.
	      String syncUrl = "http://i.growpath.example/xq/BZan?target=" + 
	        data.getId() + "&category=6&school=" + 
	        adapter.owner.schoolCode + "&usercode=" + adapter.owner.userCode;
	      adapter.owner.syncGet(new FootMarkNewSchoolZanSyncListener(this, handler),
	          adapter.owner.requestType, syncUrl);
	    }
	  }
}
