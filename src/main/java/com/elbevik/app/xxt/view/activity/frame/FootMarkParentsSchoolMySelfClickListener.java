/*
 * Handles a tap that opens XxtGrowPathMySelfAct and passes the activity's className as the
 * "classname" extra.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;

class FootMarkParentsSchoolMySelfClickListener implements View.OnClickListener {
    final FootMarkParentsSchoolAdapter adapter;

    FootMarkParentsSchoolMySelfClickListener(FootMarkParentsSchoolAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.act.mActivity, XxtGrowPathMySelfAct.class);
        // className is read on each tap, so the value current at that moment is sent.
        intent.putExtra("classname", this.adapter.act.className);
        this.adapter.act.mActivity.startActivity(intent);
    }
}
