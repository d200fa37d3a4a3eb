/*
 * UI-thread step run when group creation finds the chat service disconnected. It hides the
 * progress dialog, tells the user a reconnect is underway and to retry later, then starts a
 * chat-server login.
 */
package com.elbevik.app.xxt.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.AppContext;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.Account;

class GroupCreateOfflineRunnable
  implements Runnable
{
  private final Activity activity;
  private final SharedPreferences preferences;
  private final AppContext appContext;
  final GroupCreateTask task;

  GroupCreateOfflineRunnable(GroupCreateTask task, Activity activity, SharedPreferences preferences, AppContext appContext)
  {
    this.task = task;
    this.activity = activity;
    this.preferences = preferences;
    this.appContext = appContext;
  }

  public void run(){
    CustomProgressDialog.hideProgressDialog();
    CustomToast.toastMessage(this.activity, "创建群组失败:[聊天服务未连接,正尝试重连，请稍后再试]", false);
    // The account is read from the same SharedPreferences the click listener received and is
    // handed to AppContext.loginChatServer. The toast is shown before this call.
    Account account = UserPrefsHelper.getAccount(this.preferences);
    this.appContext.loginChatServer(account);
  }
}
