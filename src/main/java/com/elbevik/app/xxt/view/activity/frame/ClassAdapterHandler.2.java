package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.util.ExpressionSpanner;

import java.util.List;

class ClassAdapterHandler extends Handler {
    final XxtGrowPathClassAdapter adapter;
    private final XxtGrowPathClass data;

    ClassAdapterHandler(XxtGrowPathClassAdapter adapter, XxtGrowPathClass xgpc) {
        super();
        this.adapter = adapter;
        data = xgpc;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                CustomToast.toastMessage(adapter.activity.mAppContext, "赞成功", false);
                if (Integer.valueOf(data.getGoodCount()) == 0) {
                    data.setGoodCount("1");
                } else {
                    data.setGoodCount(Integer.valueOf(data.getGoodCount()) + 1 + "");
                }
                data.setShowDiscuss(false);
                adapter.notifyDataSetChanged();
                break;
            case 1:
                CustomToast.toastMessage(adapter.activity.mAppContext, "服务器繁忙,请稍后再试", false);
                break;
            case 2:
                CustomToast.toastMessage(adapter.activity.mAppContext, "评论成功", false);
                XxtGrowPathCommentData data2 = new XxtGrowPathCommentData();
                List<XxtGrowPathCommentData> datas = data.getCommentList();
                data2.setTrueName(adapter.activity.trueName);
                data2.setContext(ExpressionSpanner.toFaceExpressionText(adapter.activity.mActivity, adapter.activity.editText.getText().toString().trim(), false).toString());
                datas.add(0, data2);
                data.setShowDiscuss(false);
                adapter.notifyDataSetChanged();
                break;
            case 3:
                CustomToast.toastMessage(adapter.activity.mAppContext, "评论失败,请稍后再试", false);
                break;
        }
    }
}
