package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;

class FootMarkParentsSchoolAct$XxtGrowPathSchoolAdapter$2 implements View.OnClickListener {
    final FootMarkParentsSchoolAct$XxtGrowPathSchoolAdapter adapter;

    FootMarkParentsSchoolAct$XxtGrowPathSchoolAdapter$2(FootMarkParentsSchoolAct$XxtGrowPathSchoolAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Opens XxtGrowPathMySelfAct with only the class name. Unlike the avatar click, it passes no
     * user id or name.
     */
    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.act.mActivity, XxtGrowPathMySelfAct.class);
        intent.putExtra("classname", this.adapter.act.className);
        this.adapter.act.mActivity.startActivity(intent);
    }
}
