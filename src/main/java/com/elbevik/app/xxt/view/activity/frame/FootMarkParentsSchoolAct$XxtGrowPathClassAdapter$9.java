package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathClass;

class FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$9 implements View.OnClickListener
{
  final FootMarkParentsSchoolAct$XxtGrowPathClassAdapter adapter;
  private final XxtGrowPathClass growPath;

  FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$9(FootMarkParentsSchoolAct$XxtGrowPathClassAdapter adapter, XxtGrowPathClass growPath)
  {
    this.adapter = adapter;
    this.growPath = growPath;
  }

  /**
   * The activity's id records which entry the next comment targets, so it is set before the panel
   * is toggled.
   */
  public void onClick(View view) {
    adapter.activity.id = growPath.getId();
    growPath.setShowDiscuss(!growPath.isShowDiscuss());
    // only one item shows its comment panel at a time
    for (XxtGrowPathClass other : adapter.datas) {
      if (other.getId() != growPath.getId()) {
        other.setShowDiscuss(false);
      }
    }
    // getView reapplies the panel visibility from each item's flag.
    adapter.notifyDataSetChanged();
  }
}
