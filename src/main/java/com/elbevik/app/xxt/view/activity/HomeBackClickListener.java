/*
 * Header back-button click handler that closes the XxtActivitiesHomeAct it was built with by
 * calling finish on it.
 */
package com.elbevik.app.xxt.view.activity;

import android.view.View;

class HomeBackClickListener implements android.view.View.OnClickListener {
    final XxtActivitiesHomeAct activity;

    HomeBackClickListener(XxtActivitiesHomeAct xxtactivitieshomeact) {
        super();
        activity = xxtactivitieshomeact;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
