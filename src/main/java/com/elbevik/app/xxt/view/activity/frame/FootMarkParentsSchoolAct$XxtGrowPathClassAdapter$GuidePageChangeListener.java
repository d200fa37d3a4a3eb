package com.elbevik.app.xxt.view.activity.frame;

import android.support.v4.view.ViewPager;
import android.widget.SimpleAdapter;

import com.elbevik.app.xxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$GuidePageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final FootMarkParentsSchoolAct$XxtGrowPathClassAdapter adapter;

  FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$GuidePageChangeListener(FootMarkParentsSchoolAct$XxtGrowPathClassAdapter adapter)
  {
    this.adapter = adapter;
  }

  public void onPageScrollStateChanged(int state)
  {
  }

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  /**
   * Page 0 needs no setup. Page 1 rebuilds gridView2 from the first 20 entries of
   * expressionImages1 each time it is selected, so that array must hold at least 20 entries. Other
   * pages are ignored.
   */
  public void onPageSelected(int position)
  {
    switch (position)
    {
    case 0:
      break;
    case 1:
      List listItems = new ArrayList();
      for (int i = 0; i < 20; i++) {
        Map listItem = new HashMap();
        listItem.put("image", adapter.activity.expressionImages1[i]);
        listItems.add(listItem);
      }

      SimpleAdapter simpleAdapter = new SimpleAdapter(adapter.activity.mActivity, listItems, R.layout.item_express, new String[] { "image" }, new int[] { R.id.item_grida_image });
      adapter.activity.gridView2.setAdapter(simpleAdapter);

      adapter.activity.gridView2.setOnItemClickListener(new FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$GuidePageChangeListener$1(this));
    }
  }
}
