package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathPersonalAct;

/**
 * Click on an entry's avatar. Both targets receive the same extras, "id", "name" and "classname",
 * and the user-id match is an exact string comparison.
 */
class FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$8 implements View.OnClickListener
{
  final FootMarkParentsSchoolAct$XxtGrowPathClassAdapter adapter;
  private final XxtGrowPathClass growPath;

  FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$8(FootMarkParentsSchoolAct$XxtGrowPathClassAdapter adapter, XxtGrowPathClass growPath)
  {
    this.adapter = adapter;
    this.growPath = growPath;
  }

  public void onClick(View view) {
    // the current user's own entries open the personal page, others open the profile of that user
    if (growPath.getUserId().equals(UserPrefsHelper.getUserCode(adapter.activity.sharedPreferences))) {
      Intent intent = new Intent(adapter.context, XxtGrowPathMySelfAct.class);
      intent.putExtra("id", growPath.getUserId());
      intent.putExtra("name", growPath.getTruename());
      intent.putExtra("classname", adapter.activity.className);
      adapter.activity.mActivity.startActivity(intent);
    } else {
      Intent intent = new Intent(adapter.context, XxtGrowPathPersonalAct.class);
      intent.putExtra("id", growPath.getUserId());
      intent.putExtra("name", growPath.getTruename());
      intent.putExtra("classname", adapter.activity.className);
      adapter.activity.mActivity.startActivity(intent);
    }
  }
}
