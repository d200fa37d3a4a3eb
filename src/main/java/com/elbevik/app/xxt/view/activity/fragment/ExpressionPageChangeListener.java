/*
 * Fills the second page of an expression picker when that page is selected, building a grid of 20
 * images from the fragment's expressionImages1. Clicking a grid cell inserts the image into the
 * fragment's editText as an image span over the image's name text. All state is read through
 * adapter.fragment.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.elbevik.app.xxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ExpressionPageChangeListener
        implements ViewPager.OnPageChangeListener {
    /**
     * The fragment reached through this adapter supplies the images, names, activity, grid and
     * edit text.
     */
    final XxtGrowPathClassAdapter adapter;

    ExpressionPageChangeListener(
            XxtGrowPathClassAdapter adapter) {
        this.adapter = adapter;
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        // Only the second expression page fills its grid here
        switch (position) {
            // Case 0 falls through to the default return, while case 1 leaves the switch and
            // continues.
            case 0:
            default:
                return;
            case 1:
        }

        List<Map<String,  Integer>> dataList = new ArrayList<>();
        // Indices 0 to 19 are read, so expressionImages1 needs at least 20 entries.
        for (int i = 0; i < 20; ++i) {
            Map<String, Integer> map = new HashMap<>();
            map.put("image", adapter.fragment.expressionImages1[i]);
            dataList.add(map);
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(adapter.fragment.mActivity, dataList, R.layout.item_image, new String[] { "image" }, new int[] { R.id.testImg });
        // Each selection of page 1 replaces the grid's adapter and click listener with new ones.
        adapter.fragment.gridView2.setAdapter(simpleAdapter);
        adapter.fragment.gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                // The modulo keeps the index within the array, so with 20 images position 3 stays
                // 3.
                Bitmap bitmap = BitmapFactory.decodeResource(adapter.fragment.mActivity.getResources(), adapter.fragment.expressionImages1[(itemPosition % adapter.fragment.expressionImages1.length)]);
                ImageSpan imageSpan = new ImageSpan(adapter.fragment.mActivity, bitmap);
                // The name at the same index is the text the image covers, so
                // expressionImageNames1 needs an entry for every grid position.
                SpannableString spannableString = new SpannableString(adapter.fragment.expressionImageNames1[itemPosition]);
                // SPAN_EXCLUSIVE_EXCLUSIVE, so text typed next to the image does not
                // widen the span.
                spannableString.setSpan(imageSpan, 0, adapter.fragment.expressionImageNames1[itemPosition].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The span goes at the end of the text, not at the cursor.
                adapter.fragment.editText.append(spannableString);
            }
        });
    }
}
