/*
 * Opens the XxtGrowPathMySelfAct screen when a view is clicked. The owner's activity is the
 * starting context, and the owner's class name is the only extra.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;

class FootMarkNewSchoolMySelfClickListener
  implements View.OnClickListener
{
  final FootMarkNewSchoolAdapter adapter;
  
  FootMarkNewSchoolMySelfClickListener(FootMarkNewSchoolAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public void onClick(View v)
  {
    // Opens the current user's own page, passing only the class name.
    Intent intent = new Intent(adapter.owner.mActivity,
    		XxtGrowPathMySelfAct.class);
    // className is read at click time, not when the listener is created.
    intent.putExtra("classname", adapter.owner.className);
    adapter.owner.mActivity.startActivity(intent);
  }
}
