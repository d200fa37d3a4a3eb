/*
 * Handles a tap on a row's photo. It opens ImageShowActivity from the adapter's activity and
 * passes the row item's photo URL as the "photoUrl" extra.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.view.activity.ImageShowActivity;

class FootMarkParentsSchoolImageClickListener implements View.OnClickListener {
    final FootMarkParentsSchoolAdapter adapter;
    private final XxtGrowPathSchool data;

    FootMarkParentsSchoolImageClickListener(FootMarkParentsSchoolAdapter adapter, XxtGrowPathSchool xxtGrowPathSchool) {
        this.adapter = adapter;
        this.data = xxtGrowPathSchool;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.act.mActivity, ImageShowActivity.class);
        // The URL is read when the tap happens, not when the listener is built.
        intent.putExtra("photoUrl", this.data.getPhotoUrl());
        this.adapter.act.mActivity.startActivity(intent);
    }
}
