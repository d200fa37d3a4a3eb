/*
 * Starts playback of one list item's video when its video view is tapped.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.android.common.util.Tools;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;

class FootMarkParentsSchoolVideoClickListener implements View.OnClickListener {
    final FootMarkParentsSchoolAdapter adapter;
    private final XxtGrowPathSchool data;

    FootMarkParentsSchoolVideoClickListener(FootMarkParentsSchoolAdapter adapter, XxtGrowPathSchool xxtGrowPathSchool) {
        this.adapter = adapter;
        this.data = xxtGrowPathSchool;
    }

    /**
     * Plays this item's video through Tools.playVideo, using the adapter's context rather than the
     * activity.
     */
    public void onClick(View v) {
        // The URL is taken from the item held since construction, so the tap plays that item's
        // video as stored at click time.
        Tools.playVideo(this.adapter.context, this.data.getVideoUrl());
    }
}
