/*
 * Sends a like request for one school item unless it is already marked liked. On success it posts
 * UPDATE_ZAN_SUC to the supplied handler, which bumps the count and marks the item. onSyncError is
 * empty, so this listener never posts UPDATE_ZAN_FAIL.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;

class ChildhoodTeacherSchoolZanClickListener implements View.OnClickListener {
    final ChildhoodTeacherSchoolAdapter adapter;
    private final XxtGrowPathSchool data;
    private final Handler handler;

    ChildhoodTeacherSchoolZanClickListener(ChildhoodTeacherSchoolAdapter adapter, XxtGrowPathSchool school, Handler handler)
    {

        this.adapter=adapter;
        this.data=school;
                this.handler=handler;
    }

    public void onClick(View view)
    {
        // A null getIsZan counts as not liked.
        if ("1".equals(this.data.getIsZan()))
        {
            CustomToast.toastMessage(this.adapter.fragment.mAppContext, "你已经赞过了", false);
        } else {
            // The request type is stored on the shared fragment and then passed to syncGet as the
            // request code.
            adapter.fragment.requestType = 1;
            // Builds the request from the item id, a fixed category of 6 and the fragment's school
            // and user codes.
            String strUrl = "http://i.campus.example/xq/BZan?target=" + data.getId()  + "&category=" + 6 +  "&school=" + adapter.fragment.schoolCode   + "&usercode=" + adapter.fragment.userCode;
            adapter.fragment.syncGet(new OnSyncListener() {
                public void onSyncStart(int requestTypeCode) {
                }

                public void onSyncSuccess(int requestTypeCode, String content) {
                    // The response content is not inspected; any successful sync counts as a like.
                    Message msg = new Message();
                    msg.what = ChildhoodTeacherSchoolAdapter.UPDATE_ZAN_SUC;
                    handler.sendMessage(msg);
                }

                @Override
                public void onSyncError(int requestTypeCode) {
                }

                public boolean isShowErrorMsg() {
                    return false;
                }
            }, adapter.fragment.requestType, strUrl);
        }
    }
}
