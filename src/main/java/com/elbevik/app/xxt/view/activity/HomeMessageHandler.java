/*
 * Runs the list screen's UI reactions to the request states that HomeSyncListener and the activity
 * post as message.what codes. Code 0 shows the progress dialog. Code 1 hands the parsed BaseJson
 * to onLoadSuccess. Codes -1 and -2 hide the dialog and toast a failure. Code 8 only stops the
 * pull-to-refresh animation.
 */
package com.elbevik.app.xxt.view.activity;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.json.base.BaseJson;

class HomeMessageHandler extends Handler {
    final XxtActivitiesHomeAct activity;

    HomeMessageHandler(XxtActivitiesHomeAct xxtactivitieshomeact) {
        super();
        activity = xxtactivitieshomeact;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
        case 0:
            CustomProgressDialog.showProgressDialog(activity, false, "列表获取中");
            break;

        case -2:
            CustomProgressDialog.hideProgressDialog();
            CustomToast.toastMessage(activity.mAppContext, "联系人获取失败，请稍后再试!", false);
            break;

            
        case -1:
            CustomProgressDialog.hideProgressDialog();

            // arg1 holds the error code passed to HomeSyncListener.onError. When showErrorToast
            // returns false, the generic toast below is shown instead.
            int responseCode = message.arg1;
            boolean handResult = NetworkErrorHandler.showErrorToast(
                    activity.mAppContext, responseCode);
            if (!handResult) {
                CustomToast.toastMessage(activity.mAppContext, "获取失败，请稍后再试!",
                        false);
            }
            // The refresh is ended here on network errors, because onLoadSuccess, which otherwise
            // ends it, is not reached.
            activity.act_login_select_list.onRefreshComplete();

            break;

        case 1:
            CustomProgressDialog.hideProgressDialog();
            // obj may be null. onLoadSuccess turns that case into a -2 message.
            BaseJson result = (BaseJson) message.obj;
            // 这里进行业务数据处理
            activity.onLoadSuccess(result);

            break;
        case 8:
            activity.act_login_select_list.onRefreshComplete();// 数据为空，主动停止刷新
            break;
        default:
            break;
        }
    }
}
