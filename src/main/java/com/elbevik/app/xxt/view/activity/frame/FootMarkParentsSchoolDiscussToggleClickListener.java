package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;

import java.util.Iterator;

class FootMarkParentsSchoolDiscussToggleClickListener implements View.OnClickListener {
    final FootMarkParentsSchoolAdapter adapter;
    private final XxtGrowPathSchool val$data;

    FootMarkParentsSchoolDiscussToggleClickListener(FootMarkParentsSchoolAdapter adapter, XxtGrowPathSchool xxtGrowPathSchool) {
        this.adapter = adapter;
        this.val$data = xxtGrowPathSchool;
    }

    /**
     * This item's discussion panel is toggled and every other item's is closed, so at most one
     * panel stays open.
     */
    public void onClick(View v) {
        this.adapter.act.id = this.val$data.getId();
        this.val$data.setShowDiscuss(!this.val$data.isShowDiscuss());
        Iterator it = this.adapter.datas.iterator();
        while (it.hasNext()) {
            XxtGrowPathSchool vo = (XxtGrowPathSchool) it.next();
            if (vo.getId() != this.val$data.getId()) {
                vo.setShowDiscuss(false);
            }
        }
        this.adapter.notifyDataSetChanged();
    }
}
