/*
 * Fills the second expression page when the pager lands on it. Only position 1 is handled: a grid
 * of icons is built from the parent's expressionImages1 and bound to gridView2, with a click
 * listener that inserts the tapped icon into the comment field. Other pages and the scroll
 * callbacks do nothing.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.support.v4.view.ViewPager;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import com.elbevik.app.xxt.R;

class FootMarkParentsChildSchoolExpressionPageChangeListener implements ViewPager.OnPageChangeListener {
   final FootMarkParentsChildSchoolAdapter adapter;

   FootMarkParentsChildSchoolExpressionPageChangeListener(FootMarkParentsChildSchoolAdapter adapter) {
      this.adapter = adapter;
   }

   public void onPageScrollStateChanged(int state) {
   }

   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   public void onPageSelected(int position) {
      switch(position) {
      case 1:
         ArrayList list = new ArrayList();

         // Reads indices 0 to 19, so expressionImages1 needs at least 20 entries. The grid is
         // rebuilt every time page 1 is selected.
         for(int index = 0; index < 20; ++index) {
            HashMap map = new HashMap();
            map.put("image", Integer.valueOf(this.adapter.parent.expressionImages1[index]));
            list.add(map);
         }

         SimpleAdapter simpleAdapter = new SimpleAdapter(this.adapter.parent.mActivity, list, R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
         this.adapter.parent.gridView2.setAdapter(simpleAdapter);
         this.adapter.parent.gridView2.setOnItemClickListener(new FootMarkParentsChildSchoolExpressionItemClickListener(this));
      }

   }
}
