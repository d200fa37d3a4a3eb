/*
 * Item-click handler for a post's photo grid. It copies every item the grid reports into a list of
 * strings and starts ImageShowActivity with that list, so the viewer gets all the post's photos
 * whichever cell was tapped.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elbevik.app.xxt.view.activity.ImageShowActivity;

import java.util.ArrayList;

class FootMarkParentsChildSchoolImageListClickListener implements AdapterView.OnItemClickListener {
   final FootMarkParentsChildSchoolAdapter adapter;

   FootMarkParentsChildSchoolImageListClickListener(FootMarkParentsChildSchoolAdapter adapter) {
      this.adapter = adapter;
   }

   /**
    * The tapped position is ignored, and ImageShowActivity gets the whole photo list of the tapped
    * grid's post.
    */
   public void onItemClick(AdapterView<?> parentView, View itemView, int position, long itemId) {
      Intent intent = new Intent(this.adapter.parent.mActivity, ImageShowActivity.class);
      ArrayList<String> photos = new ArrayList<String>();
      for (int i = 0; i < parentView.getCount(); i++) {
         // Each grid item must be a String or the cast throws ClassCastException. An empty grid
         // sends an empty list.
         photos.add((String) parentView.getItemAtPosition(i));
      }
      // This key differs from the photoUrl key used for a single image, and ImageShowActivity must
      // read it under this exact name.
      intent.putStringArrayListExtra("imagetupianquanbu", photos);
      this.adapter.parent.mActivity.startActivity(intent);
   }
}
