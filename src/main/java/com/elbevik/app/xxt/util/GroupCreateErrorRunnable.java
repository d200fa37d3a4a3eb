/*
 * UI-thread step run when group creation throws an EaseMobException. It hides the progress dialog
 * and shows a toast made of a failure prefix followed by the exception's localized message.
 */
package com.elbevik.app.xxt.util;

import android.app.Activity;

import com.easemob.exceptions.EaseMobException;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;

class GroupCreateErrorRunnable
  implements Runnable
{
  private final Activity activity;
  private final EaseMobException exception;
  final GroupCreateTask task;

  GroupCreateErrorRunnable(GroupCreateTask task, Activity activity, EaseMobException exception)
  {
    this.task = task;
    this.activity = activity;
    this.exception = exception;
  }

  public void run(){
    CustomProgressDialog.hideProgressDialog();
    CustomToast.toastMessage(this.activity, "创建群组失败:" + this.exception.getLocalizedMessage(), false);
  }
}
