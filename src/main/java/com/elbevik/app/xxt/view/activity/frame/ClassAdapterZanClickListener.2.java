package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.view.View;

import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.XxtGrowPathClass;

class ClassAdapterZanClickListener implements View.OnClickListener {
        final XxtGrowPathClassAdapter adapter;
        private final XxtGrowPathClass data;
        private final Handler handler;

        ClassAdapterZanClickListener(XxtGrowPathClassAdapter adapter, XxtGrowPathClass xgpc, Handler handler) {
            this.adapter = adapter;
            data = xgpc;
            this.handler = handler;
        }

        @Override
        public void onClick(View v) {
            if (data.getIsZan().equals("1")) {
                CustomToast.toastMessage(adapter.activity.mAppContext, "你已经赞过了", false);
            } else {
                //0是下拉刷新，1是点赞
                adapter.activity.requestType = 1;
                String url = "http://i.school.example/xq/BZan" + "?target=" +
                        adapter.activity.id + "&category=6&school=" + adapter.activity.schoolCode +
                        "&usercode=" + adapter.activity.userCode;
                adapter.activity.syncGet(new ClassAdapterZanSyncListener(this, handler), adapter.activity.requestType, url);
            }
        }
    }
