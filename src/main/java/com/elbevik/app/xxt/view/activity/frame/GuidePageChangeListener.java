package com.elbevik.app.xxt.view.activity.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.elbevik.app.xxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only page 1 does any work; it fills the emoji grid. Other pages are ignored.
 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final XxtGrowPathClassAdapter adapter;

    GuidePageChangeListener(XxtGrowPathClassAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int page) {
        // Selecting page 1 again rebuilds the grid with a new adapter and listener each time.
        switch (page) {
            case 0:
                break;
            case 1:// 表情
                final List<Map<String, Object>> listems1 = new ArrayList<Map<String, Object>>();
                // Exactly 20 cells. expressionImages1, expressionImageNames and
                // expressionImageNames1 each need at least 20 entries, or the lookups throw.
                for (int i = 0; i < 20; i++) {
                    final Map<String, Object> listem1 = new HashMap<String, Object>();
                    listem1.put("image",
                            adapter.footMarkNewAct.expressionImages1[i]);
                    listems1.add(listem1);
                }

                // Binds each map's "image" value, a drawable resource id, to R.id.ItemImage in
                // every cell.
                final SimpleAdapter simpleAdapter = new SimpleAdapter(
                        adapter.footMarkNewAct.mActivity,
                        listems1,
                        R.layout.view_school_toggle_chat_simple_adapter_new_face,
                        new String[]{"image"},
                        new int[]{R.id.ItemImage});
                adapter.footMarkNewAct.gridView2.setAdapter(simpleAdapter);
                adapter.footMarkNewAct.gridView2
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0,
                                                    View arg1, int arg2, long arg3) {
                                // 按下的位置对应的表情图片下标
                                int k = arg2
                                        % adapter.footMarkNewAct.expressionImages1.length;
                                // 取得相对应的表情图片
                                final Bitmap bitmap = BitmapFactory
                                        .decodeResource(
                                                adapter.footMarkNewAct.mActivity.getResources(),
                                                adapter.footMarkNewAct.expressionImages1[k]);
                                // With 20 cells and at least 20 images, k equals the tapped
                                // position, e.g. 7 % 20 = 7.
                                final ImageSpan imageSpan = new ImageSpan(
                                        adapter.footMarkNewAct.mActivity, bitmap);
                                // The text stays the emoji name, so the edit box content later
                                // sent by ReplyClickListener carries the name, not the image.
                                final SpannableString spannableString = new SpannableString(
                                        adapter.footMarkNewAct.expressionImageNames[arg2]);
                                // The end is the length of expressionImageNames1[arg2] while the
                                // text is expressionImageNames[arg2]. That length must not exceed
                                // the text's, or setSpan throws.
                                spannableString
                                        .setSpan(
                                                imageSpan,
                                                0,
                                                adapter.footMarkNewAct.expressionImageNames1[arg2]
                                                        .length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // Always added at the end of the text, not at the cursor.
                                adapter.footMarkNewAct.editText.append(spannableString);
                            }

                        });
                break;
        }
    }
}
