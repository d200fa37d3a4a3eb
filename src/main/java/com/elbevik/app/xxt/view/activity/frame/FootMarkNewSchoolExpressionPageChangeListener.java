/*
 * Fills the second expression page when the pager lands on it. The first 20 expression drawables
 * become rows of a SimpleAdapter bound to a grid on the owner page. Taps on that grid go to the
 * expression item listener, which reaches the owner through this object's adapter field.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.support.v4.view.ViewPager;
import android.widget.SimpleAdapter;

import com.elbevik.app.xxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description 表情页改变监听
 * 
 * 
 */
class FootMarkNewSchoolExpressionPageChangeListener implements
		ViewPager.OnPageChangeListener {
	final FootMarkNewSchoolAdapter adapter;

	FootMarkNewSchoolExpressionPageChangeListener(FootMarkNewSchoolAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only page index 1 is handled; any other page leaves the grids as they are, and each
		// return to page 1 builds a fresh adapter.
		switch (position) {
			case 1:
					List<Map<String, Object>> data2 = new ArrayList<Map<String, Object>>();
					// Reads indices 0 to 19, so expressionImages1 needs at least 20 entries.
					for (int i = 0; i < 20; i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("image", adapter.owner.expressionImages1[i]);
						data2.add(map);
					}

					SimpleAdapter simpleAdapter2 = new SimpleAdapter(adapter.owner.mActivity,
							data2, R.layout.item_xxt_grow_path_chat,
							new String[] { "image" }, new int[] { R.id.image });
					adapter.owner.gridView2.setAdapter(simpleAdapter2);
					adapter.owner.gridView2.setOnItemClickListener(new FootMarkNewSchoolExpressionItemClickListener(FootMarkNewSchoolExpressionPageChangeListener.this));
				break;
		}
	}
}
