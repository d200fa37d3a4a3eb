/*
 * Opens the image viewer for a row's photo grid. Every photo of the row is passed, not just the
 * tapped one.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elbevik.app.xxt.view.activity.ImageShowActivity;

import java.util.ArrayList;

/**
 * 图片点击监听类
 */

class ImageItemClickListener implements AdapterView.OnItemClickListener {

    final XxtGrowPathClassAdapter adapter;
    // the photos of this listener's row, copied when the row is bound
    private final ArrayList<String> images;

    ImageItemClickListener(XxtGrowPathClassAdapter xxtGrowPathClassAdapter) {
        adapter = xxtGrowPathClassAdapter;
        // The copy is taken at construction, so later changes to the adapter's shared imageList,
        // such as binding another row, leave this row's photos unchanged.
        images = new ArrayList<String>(adapter.imageList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(adapter.fragment.mActivity,
                ImageShowActivity.class);
        // The clicked position is not sent.
        intent.putStringArrayListExtra("imagetupianquanbu", images);
        // Every tap sends the same list, so tapping the third photo opens the viewer with the same
        // extras as tapping the first.
        adapter.fragment.mActivity.startActivity(intent);
    }

}
