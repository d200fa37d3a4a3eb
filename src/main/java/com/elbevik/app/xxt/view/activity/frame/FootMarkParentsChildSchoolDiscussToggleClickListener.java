/*
 * Click handler for a post's discuss button. It records the tapped post's id on the parent, flips
 * that post's discuss flag, clears the flag on every other post in the adapter's list, and then
 * asks the list to redraw.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;

import java.util.Iterator;

class FootMarkParentsChildSchoolDiscussToggleClickListener implements View.OnClickListener {
   final FootMarkParentsChildSchoolAdapter adapter;
   private final XxtGrowPathSchool data;

   FootMarkParentsChildSchoolDiscussToggleClickListener(FootMarkParentsChildSchoolAdapter adapter, XxtGrowPathSchool data) {
      this.adapter = adapter;
      this.data = data;
   }

   public void onClick(View view) {
      // The id is stored before the toggle, so it names the last tapped post even when this tap
      // closes the panel.
      this.adapter.parent.id = this.data.getId();
      this.data.setShowDiscuss(!this.data.isShowDiscuss());
      // All other entries are collapsed, so at most one discuss panel is open. Tapping the open
      // one closes it.
      Iterator iterator = this.adapter.datas.iterator();

      while(iterator.hasNext()) {
         XxtGrowPathSchool school = (XxtGrowPathSchool)iterator.next();
         if(school.getId() != this.data.getId()) {
            school.setShowDiscuss(false);
         }
      }

      // The flags only change the model, so without this call the visible rows would keep their
      // old panel state.
      this.adapter.notifyDataSetChanged();
   }
}
