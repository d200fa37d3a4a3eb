/*
 * Opens a user's page from a tapped list item, choosing the own-page or other-user screen by
 * comparing the poster's user id with the logged-in user code from preferences.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathPersonalAct;

class FootMarkParentsSchoolPersonalPageClickListener implements View.OnClickListener {
    final FootMarkParentsSchoolAdapter adapter;
    private final XxtGrowPathSchool data;

    FootMarkParentsSchoolPersonalPageClickListener(FootMarkParentsSchoolAdapter adapter, XxtGrowPathSchool xxtGrowPathSchool) {
        this.adapter = adapter;
        this.data = xxtGrowPathSchool;
    }

    public void onClick(View v) {
        Intent intent;
        // Your own entry opens XxtGrowPathMySelfAct, and anyone else's opens
        // XxtGrowPathPersonalAct. Both get the same extras. The item's userId must be non-null,
        // because equals is called on it.
        if (this.data.getUserId().equals(UserPrefsHelper.getUserCode(this.adapter.act.sharedPreferences))) {
            intent = new Intent(this.adapter.context, XxtGrowPathMySelfAct.class);
            intent.putExtra("id", this.data.getUserId());
            intent.putExtra("name", this.data.getTruename());
            // The class name comes from the activity, so it is the same for every row.
            intent.putExtra("classname", this.adapter.act.className);
            this.adapter.act.mActivity.startActivity(intent);
            // Returning here keeps the other-user branch from starting a second activity.
            return;
        }
        intent = new Intent(this.adapter.context, XxtGrowPathPersonalAct.class);
        // Under "id" goes the poster's user id, not the post id that the more-comments listener
        // sends under that key.
        intent.putExtra("id", this.data.getUserId());
        intent.putExtra("name", this.data.getTruename());
        intent.putExtra("classname", this.adapter.act.className);
        this.adapter.act.mActivity.startActivity(intent);
    }
}
