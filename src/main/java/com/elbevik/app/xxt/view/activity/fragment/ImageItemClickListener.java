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

    ImageItemClickListener(XxtGrowPathClassAdapter xxtGrowPathClassAdapter) {
        adapter = xxtGrowPathClassAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(adapter.fragment.mActivity,
                ImageShowActivity.class);
        // The cast requires adapter.imageList to be an ArrayList, or it throws ClassCastException.
        // The clicked position is not sent.
        intent.putStringArrayListExtra("imagetupianquanbu",
                (ArrayList<String>) adapter.imageList);
        adapter.fragment.mActivity.startActivity(intent);
    }

}
