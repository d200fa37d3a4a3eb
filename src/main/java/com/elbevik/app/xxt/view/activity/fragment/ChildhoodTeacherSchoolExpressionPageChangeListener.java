/*
 * Fills the fragment's second expression grid when page 1 of the expression ViewPager is selected;
 * other pages are left unchanged here. The grid is a SimpleAdapter over 20 maps, each mapping the
 * key "image" to an expressionImages1 resource shown in R.id.image. Tapping a cell decodes that
 * picture and appends the matching name from expressionImageNames1 to the fragment's editText,
 * with an ImageSpan over the whole name. The text then holds the name while showing the picture in
 * its place.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.SimpleAdapter;

import com.elbevik.app.xxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ChildhoodTeacherSchoolExpressionPageChangeListener implements OnPageChangeListener {
	final ChildhoodTeacherSchoolAdapter adapter;

	ChildhoodTeacherSchoolExpressionPageChangeListener(ChildhoodTeacherSchoolAdapter adapter) {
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
		case 1:
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			// Fixed at 20 cells, so expressionImages1 must hold at least 20 entries or the loop
			// throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < 20; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", adapter.fragment.expressionImages1[i]);
				listItems.add(listItem);
			}

			SimpleAdapter simpleAdapter = new SimpleAdapter(adapter.fragment.mActivity, listItems, R.layout.item_grid_image,
					new String[] { "image" }, new int[] { R.id.image });

			adapter.fragment.gridView2.setAdapter(simpleAdapter);
			adapter.fragment.gridView2.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// With 20 cells and at least 20 images, the modulo leaves the position
					// unchanged, so tapping cell 7 decodes expressionImages1[7].
					Bitmap bitmap = BitmapFactory.decodeResource(adapter.fragment.mActivity.getResources(),
							adapter.fragment.expressionImages1[position % adapter.fragment.expressionImages1.length]);

					ImageSpan imageSpan = new ImageSpan(adapter.fragment.mActivity, bitmap);
					// The name is indexed by position with no modulo, so expressionImageNames1
					// must line up with expressionImages1 entry for entry.
					String str = adapter.fragment.expressionImageNames1[position];
					SpannableString spannableString = new SpannableString(str);
					// The text is the name of the picture shown, expressionImages1[position].
					spannableString.setSpan(imageSpan, 0, adapter.fragment.expressionImageNames1[position].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// append adds the span at the end of the existing text, not at the cursor.
					adapter.fragment.editText.append(spannableString);
				}
			});
			break;
		default:
			break;
		}

	}
}
