/*
 * Drives paging for both pull directions. Pull-down resets to page 1 and wipes the cached table
 * and the shown list before fetching. Pull-up fetches the next page unless the last one is already
 * loaded.
 */
package com.elbevik.app.xxt.view.activity;

import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtActivitisHome;

class HomeRefreshListener implements com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 {
    final XxtActivitiesHomeAct activity;

    HomeRefreshListener(XxtActivitiesHomeAct xxtactivitieshomeact) {
        super();
        activity = xxtactivitieshomeact;
    }

    public void onPullDownToRefresh(com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase pulltorefreshbase) {
        activity.currentPage = 1;
        activity.db.clearTable(XxtActivitisHome.class);
        activity.brands.clear();
        activity.adapter.notifyDataSetChanged();
        activity.syncContacts();
    }

    public void onPullUpToRefresh(com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase pulltorefreshbase) {
        // currentPage is advanced after each load, so currentPage - 1 is the last page loaded.
        // With totalPage 3, after page 3 it is 4, and 4 - 1 >= 3 stops paging.
        if (activity.currentPage - 1 >= activity.totalPage) {
            CustomToast.toastMessage(activity.mAppContext, activity.getString(R.string.list_loaded_all), false);
            CustomProgressDialog.hideProgressDialog();
            // Message 8 makes the handler call onRefreshComplete so the pull-up indicator does not
            // stay active.
            activity.mHandler.sendEmptyMessage(8);
        } else {
            activity.syncContacts();
        }
    }
}
