/*
 * Opens the detail screen for a tapped row. It copies every field of the matching brands entry
 * into intent extras for XxtActivitiesHomeDataAct, then starts that activity.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class HomeItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final XxtActivitiesHomeAct activity;

    HomeItemClickListener(XxtActivitiesHomeAct xxtactivitieshomeact) {
        super();
        activity = xxtactivitieshomeact;
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long l) {
        // The list position is shifted down by one before brands is indexed, so row 1 reads brands
        // entry 0.
        position = position - 1;
        Intent intent = new Intent(activity, XxtActivitiesHomeDataAct.class);
        intent.putExtra("title", activity.brands.get(position).getTitle());
        // TrueName and FileUrl are put only when non-null, so the detail screen finds them absent
        // rather than null.
        if (activity.brands.get(position).getTrueName() != null) {
            intent.putExtra("TrueName", activity.brands.get(position).getTrueName());
        }
        // SendDateString carries the creation date, the same value sent again as CreateDateString
        // below.
        intent.putExtra("SendDateString", activity.brands.get(position).getCreateDateString());
        intent.putExtra("id", activity.brands.get(position).getId());
        intent.putExtra("Username", activity.brands.get(position).getUsername());
        intent.putExtra("School", activity.brands.get(position).getSchool());
        intent.putExtra("CreateDateString", activity.brands.get(position).getCreateDateString());
        intent.putExtra("Address", activity.brands.get(position).getAddress());
        intent.putExtra("StartDateString", activity.brands.get(position).getStartDateString());
        intent.putExtra("EndDateString", activity.brands.get(position).getEndDateString());
        intent.putExtra("Content", activity.brands.get(position).getContent());
        intent.putExtra("ZanCount", activity.brands.get(position).getZanCount());
        intent.putExtra("IsZan", activity.brands.get(position).getIsZan());
        if (activity.brands.get(position).getFileUrl() != null) {
            intent.putExtra("FileUrl", activity.brands.get(position).getFileUrl());
        }
        activity.startActivity(intent);
    }
}
