/*
 * Fills the second page of an emoji pager when that page is selected; pages 0 and 2 do nothing
 * here. On page 1 it builds twenty single-entry maps from the activity's expressionImages1 and
 * binds them to gridView2 through a SimpleAdapter that maps "image" onto the expression button. It
 * then attaches a click listener that appends the chosen emoji to the activity's edit text.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.SimpleAdapter;

import com.elbevik.app.xxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class FootMarkParentsChildClassExpressionPageChangeListener implements OnPageChangeListener {

	final FootMarkParentsChildClassAdapter adapter;

	FootMarkParentsChildClassExpressionPageChangeListener(FootMarkParentsChildClassAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {

		case 0:

			break;

		case 1:

			List<HashMap<String, Object>> data1 = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> map1 = null;
			// expressionImages1 needs at least 20 entries, and the grid adapter is rebuilt each
			// time page 1 is selected.
			for (int i = 0; i < 20; i++) {
				map1 = new HashMap<String, Object>();
				map1.put("image", adapter.act.expressionImages1[i]);
				data1.add(map1);
			}
			SimpleAdapter simpleAdapter1 = new SimpleAdapter(adapter.act.mActivity, data1, R.layout.singleexpression,
					new String[] { "image" }, new int[] { R.id.expression_ibtn });

			adapter.act.gridView2.setAdapter(simpleAdapter1);
			adapter.act.gridView2.setOnItemClickListener(new FootMarkParentsChildClassSecondPageExpressionItemClickListener(this));

			break;

		case 2:

		}
	}

}
