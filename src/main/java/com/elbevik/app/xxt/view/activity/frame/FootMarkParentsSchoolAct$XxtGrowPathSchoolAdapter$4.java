package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elbevik.app.xxt.view.activity.ImageShowActivity;

import java.util.ArrayList;

class FootMarkParentsSchoolAct$XxtGrowPathSchoolAdapter$4 implements AdapterView.OnItemClickListener {
    final FootMarkParentsSchoolAct$XxtGrowPathSchoolAdapter adapter;

    FootMarkParentsSchoolAct$XxtGrowPathSchoolAdapter$4(FootMarkParentsSchoolAct$XxtGrowPathSchoolAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The clicked position is not used. The adapter's imageList is passed whole, and it must be an
     * ArrayList for the cast to succeed.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this.adapter.act.mActivity, ImageShowActivity.class);
        intent.putStringArrayListExtra("imagetupianquanbu", (ArrayList) this.adapter.imageList);
        this.adapter.act.mActivity.startActivity(intent);
    }
}
