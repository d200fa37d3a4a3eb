/*
 * Opens a profile screen for the author of a row's post. When the post's user id equals the user
 * code saved in the parent's shared preferences, it opens XxtGrowPathMySelfAct; otherwise it opens
 * XxtGrowPathPersonalAct. Both intents carry the same three extras: the author's id, their name
 * and the parent's class name.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathPersonalAct;

class FootMarkParentsChildSchoolPersonalPageClickListener implements View.OnClickListener {
   final FootMarkParentsChildSchoolAdapter adapter;
   private final XxtGrowPathSchool data;

   FootMarkParentsChildSchoolPersonalPageClickListener(FootMarkParentsChildSchoolAdapter adapter, XxtGrowPathSchool data) {
      this.adapter = adapter;
      this.data = data;
   }

   public void onClick(View view) {
      // getUserId() is the receiver of equals, so a null user id on the post throws. A null saved
      // user code just makes equals false, which leads to the other-user branch.
      if(this.data.getUserId().equals(UserPrefsHelper.getUserCode(this.adapter.parent.sharedPreferences))) {
         Intent selfIntent = new Intent(this.adapter.context, XxtGrowPathMySelfAct.class);
         selfIntent.putExtra("id", this.data.getUserId());
         selfIntent.putExtra("name", this.data.getTruename());
         selfIntent.putExtra("classname", this.adapter.parent.className);
         this.adapter.parent.mActivity.startActivity(selfIntent);
      } else {
         Intent personalIntent = new Intent(this.adapter.context, XxtGrowPathPersonalAct.class);
         personalIntent.putExtra("id", this.data.getUserId());
         personalIntent.putExtra("name", this.data.getTruename());
         personalIntent.putExtra("classname", this.adapter.parent.className);
         this.adapter.parent.mActivity.startActivity(personalIntent);
      }
   }
}
