/*
 * Toggles the discussion panel of one list item and redraws the list so the change shows.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;

import java.util.Iterator;

class FootMarkParentsSchoolDiscussToggleClickListener implements View.OnClickListener {
    final FootMarkParentsSchoolAdapter adapter;
    private final XxtGrowPathSchool data;

    FootMarkParentsSchoolDiscussToggleClickListener(FootMarkParentsSchoolAdapter adapter, XxtGrowPathSchool xxtGrowPathSchool) {
        this.adapter = adapter;
        this.data = xxtGrowPathSchool;
    }

    /**
     * This item's discussion panel is toggled and every other item's is closed, so at most one
     * panel stays open.
     */
    public void onClick(View v) {
        this.adapter.act.id = this.data.getId();
        this.data.setShowDiscuss(!this.data.isShowDiscuss());
        Iterator it = this.adapter.datas.iterator();
        // Every item is visited, but the tapped one is skipped by id, so its just-flipped state
        // survives; another item with the same id would also keep its state.
        while (it.hasNext()) {
            XxtGrowPathSchool vo = (XxtGrowPathSchool) it.next();
            if (vo.getId() != this.data.getId()) {
                vo.setShowDiscuss(false);
            }
        }
        // Without this redraw the flags change but the rows keep showing their old panels.
        this.adapter.notifyDataSetChanged();
    }
}
