/*
 * Opens the image viewer from a post's picture grid, gathering every item the grid's adapter holds
 * and sending them as one string list.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elbevik.app.xxt.view.activity.ImageShowActivity;

import java.util.ArrayList;

class FootMarkParentsChildClassImageListClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final FootMarkParentsChildClassAdapter adapter;

	FootMarkParentsChildClassImageListClickListener(
            final FootMarkParentsChildClassAdapter adapter) {
        this.adapter = adapter;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		FootMarkParentsChildAct act = adapter.act;
		Intent in = new Intent(act.mActivity, ImageShowActivity.class);
		// Sends the whole image list of the tapped grid's post, not the tapped item.
		ArrayList<String> photos = new ArrayList<String>();
		// Copies items 0 to getCount minus one in adapter order. With three images the list holds
		// three entries, and an empty grid sends an empty list. Each item is cast to String.
		for (int i = 0; i < parent.getCount(); i++) {
			photos.add((String) parent.getItemAtPosition(i));
		}
		in.putStringArrayListExtra("imagetupianquanbu", photos);
		act.mActivity.startActivity(in);
	}
}
