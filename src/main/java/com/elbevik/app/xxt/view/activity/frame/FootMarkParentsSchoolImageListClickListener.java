/*
 * Opens the photo viewer with every photo of the tapped grid, whatever cell was tapped.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elbevik.app.xxt.view.activity.ImageShowActivity;

import java.util.ArrayList;

class FootMarkParentsSchoolImageListClickListener implements AdapterView.OnItemClickListener {
    final FootMarkParentsSchoolAdapter adapter;

    FootMarkParentsSchoolImageListClickListener(FootMarkParentsSchoolAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The clicked position is not used. The whole photo list of the tapped grid's post is passed.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this.adapter.act.mActivity, ImageShowActivity.class);
        ArrayList<String> photos = new ArrayList<String>();
        // Each grid item must be a String URL, since it is cast; a grid of three photos sends all
        // three in grid order.
        for (int i = 0; i < adapterView.getCount(); i++) {
            photos.add((String) adapterView.getItemAtPosition(i));
        }
        // ImageShowActivity has to read this key, not the single-photo key "photoUrl".
        intent.putStringArrayListExtra("imagetupianquanbu", photos);
        this.adapter.act.mActivity.startActivity(intent);
    }
}
