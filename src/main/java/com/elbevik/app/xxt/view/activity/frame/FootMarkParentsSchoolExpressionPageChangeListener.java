/*
 * Listens to the emoticon ViewPager. Selecting page 1 fills the activity's gridView2 with the
 * first 20 emoticon images and attaches a click listener that appends the chosen emoticon to the
 * edit text. Other pages do nothing.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.support.v4.view.ViewPager;
import android.widget.SimpleAdapter;

import com.elbevik.app.xxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FootMarkParentsSchoolExpressionPageChangeListener implements ViewPager.OnPageChangeListener {
    final FootMarkParentsSchoolAdapter adapter;

    FootMarkParentsSchoolExpressionPageChangeListener(FootMarkParentsSchoolAdapter adapter) {
        this.adapter = adapter;
    }

    public void onPageSelected(int arg0) {
        switch (arg0) {
            case 1:
                // The grid is rebuilt each time page 1 is selected, so each return to that page
                // replaces both its adapter and its listener.
                List<Map<String, Object>> imageItem2 = new ArrayList();
                // Needs expressionImages1 to hold at least 20 entries, or this throws
                // ArrayIndexOutOfBoundsException. Grid position j shows expressionImages1[j].
                for (int j = 0; j < 20; j++) {
                    Map<String, Object> imageMap2 = new HashMap();
                    imageMap2.put("image", Integer.valueOf(this.adapter.act.expressionImages1[j]));
                    imageItem2.add(imageMap2);
                }
                // The "image" key binds to iv_img in gridview_chat_item, so each cell shows one
                // drawable resource id.
                this.adapter.act.gridView2.setAdapter(new SimpleAdapter(this.adapter.act.mActivity, imageItem2, R.layout.gridview_chat_item, new String[]{"image"}, new int[]{R.id.iv_img}));
                this.adapter.act.gridView2.setOnItemClickListener(new FootMarkParentsSchoolExpressionItemClickListener(this));
            default:
        }
    }

    public void onPageScrollStateChanged(int arg0) {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
}
