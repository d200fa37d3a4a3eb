/*
 * Runs the school-list activity's network events on the handler's thread, one case per message
 * code posted by LoginSelectSchoolAct.syncContacts or onLoadSuccess. It shows or hides the
 * progress dialog, picks the error toast, and after a successful load installs the click handler
 * that stores the chosen school.
 */
package com.elbevik.app.xxt.view.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.json.base.BaseJson;

class LoginSelectSchoolHandler extends Handler {
	final LoginSelectSchoolAct activity;

	LoginSelectSchoolHandler(LoginSelectSchoolAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Posted by onLoadSuccess when the response could not be turned into a BaseJson.
		case -2:
			CustomProgressDialog.hideProgressDialog();
			CustomToast.toastMessage(activity.mAppContext, "联系人获取失败，请稍后再试!",
					false);
			break;
		case -1:
			CustomProgressDialog.hideProgressDialog();
			int error = msg.arg1;
			// The generic toast appears only when NetworkErrorHandler reports that it did not
			// already show a message for this error code.
			if (!NetworkErrorHandler.showErrorToast(activity.mAppContext,
					error)) {
				CustomToast.toastMessage(activity.mAppContext, "获取失败，请稍后再试!",
						false);
			}
			break;
		case 0:
			CustomProgressDialog.showProgressDialog(activity,
					false, "列表获取中");
			break;
		case 1:
			CustomProgressDialog.hideProgressDialog();
			BaseJson baseJson = (BaseJson) msg.obj;
			activity.onLoadSuccess(baseJson);
			// The listener is set after onLoadSuccess has rebuilt brands. The clicked position
			// indexes brands directly, saves that school's id, and closes the activity.
			activity.act_login_selectschool_list
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int i, long l) {
							UserPrefsHelper.saveSchoolCode(activity.getSharedPreferences(),
									activity.brands.get(i).getId());
							activity.finish();
						}
					});
			break;
		}

	}
}
