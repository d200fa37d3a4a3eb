/*
 * Handles a row's like button. If the item is already marked as liked, it only shows a toast.
 * Otherwise it sends a like request through the activity's syncGet, and the success listener then
 * posts a message to the Handler.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.view.View;

import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;

class FootMarkParentsSchoolZanClickListener implements View.OnClickListener {
    final FootMarkParentsSchoolAdapter adapter;
    private final XxtGrowPathSchool data;
    private final Handler handler;

    FootMarkParentsSchoolZanClickListener(FootMarkParentsSchoolAdapter adapter, XxtGrowPathSchool xxtGrowPathSchool, Handler handler) {
        this.adapter = adapter;
        this.data = xxtGrowPathSchool;
        this.handler = handler;
    }

    public void onClick(View v) {
        // Only the exact string "1" counts as already liked. Null or any other value lets the
        // request go out.
        if ("1".equals(this.data.getIsZan())) {
            CustomToast.toastMessage(this.adapter.act.mAppContext, "你已经赞过了", false);
            return;
        }
        // Request code 1 marks a like. It is stored on the activity and then passed to syncGet,
        // and the target is this row's item.
        this.adapter.act.requestType = 1;
        // Unlike the comment request, nothing in this URL goes through URLEncoder.
        String strUrl = "http://api.school.example/xq/BZan?target=" + this.data.getId() + "&category=6" + "&school=" + this.adapter.act.schoolCode + "&usercode=" + this.adapter.act.userCode;
        this.adapter.act.syncGet(new FootMarkParentsSchoolZanSyncListener(this, this.handler), this.adapter.act.requestType, strUrl);
    }
}
