/*
 * Header publish-button click handler that starts XxtActivitiesSendAct from the home activity with
 * an explicit intent carrying no extras.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.view.View;

class HomeCreateClickListener implements android.view.View.OnClickListener {
    final XxtActivitiesHomeAct activity;

    HomeCreateClickListener(XxtActivitiesHomeAct xxtactivitieshomeact) {
        super();
        activity = xxtactivitieshomeact;
    }

    public void onClick(View view) {
        Intent intent = new Intent(activity, XxtActivitiesSendAct.class);
        activity.startActivity(intent);
    }
}
