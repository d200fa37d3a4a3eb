package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elbevik.app.xxt.view.activity.ImageShowActivity;

import java.util.ArrayList;

class ImageListItemClickListener implements AdapterView.OnItemClickListener {
    final XxtGrowPathClassAdapter adapter;

    ImageListItemClickListener(XxtGrowPathClassAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Intent intent = new Intent(adapter.footMarkNewAct.mActivity, ImageShowActivity.class);
        // The tapped position is ignored and the whole list is sent; the cast needs imageList to
        // be an ArrayList at runtime.
        intent.putStringArrayListExtra("imagetupianquanbu", (ArrayList<String>) adapter.imageList);
        adapter.footMarkNewAct.mActivity.startActivity(intent);
    }
}
