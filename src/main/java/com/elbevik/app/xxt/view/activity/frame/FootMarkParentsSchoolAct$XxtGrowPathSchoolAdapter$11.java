package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.util.ChatUtils;

class FootMarkParentsSchoolAct$XxtGrowPathSchoolAdapter$11 implements View.OnClickListener {
    final FootMarkParentsSchoolAct$XxtGrowPathSchoolAdapter adapter;
    /** The post the comment goes to. */
    final XxtGrowPathSchool data;
    private final Handler val$handler;

    FootMarkParentsSchoolAct$XxtGrowPathSchoolAdapter$11(FootMarkParentsSchoolAct$XxtGrowPathSchoolAdapter adapter, XxtGrowPathSchool data, Handler handler) {
        this.adapter = adapter;
        this.data = data;
        this.val$handler = handler;
    }

    public void onClick(View v) {
        // Opens a confirm dialog on the activity. The comment request is sent only if the user
        // confirms.
        ChatUtils.showSureDialog(new FootMarkParentsSchoolAct$XxtGrowPathSchoolAdapter$11$1(this, this.val$handler), this.adapter.act.mActivity);
    }
}
